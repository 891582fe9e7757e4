/*
 * Uploads one receipt frame to a remote recognition endpoint and returns the reply parsed into
 * LinuxResponse. execute draws the next frame index from the metadata, encrypts a token built from
 * the receipt id and the current second, sends the frame and metadata as multipart parts through a
 * Retrofit service made by ServiceGenerator, blocks for the answer and parses the JSON body with
 * Gson. Each outcome is reported to the worker service as a LinuxMessage; empty bodies, HTTP
 * failures and exceptions return the shared EMPTY reply, while a reply with an error text is
 * returned with success false.
 */
package com.microblink.internal.services.linux;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.WorkerService;
import com.microblink.WorkerServiceImpl;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.internal.LinuxMessage;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.logcat.LogcatManager;
import com.microblink.security.CryptoState;
import com.microblink.security.CryptoStateManager;

import java.nio.charset.StandardCharsets;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The only instance state is the worker service, which receives a log message for each request;
 * execute keeps everything else in locals.
 */
@SuppressWarnings("all")
public final class LinuxServiceImpl implements LinuxService {

    // Load native library
    static {
        // Runs once when the class is initialized, before any constructor or execute call; if
        // loading throws, class initialization fails and the class cannot be used.
        NativeLibraryLoader.loadNativeLibrary();
    }

    /**
     * Holds the worker service.
     */
    @NonNull
    private final WorkerService workerService;

    /**
     * Parametrized constructor.
     */
    public LinuxServiceImpl(@NonNull final Context context) {
        // Passes on the application context derived from the given one; the given Context itself
        // is not stored.
        workerService = new WorkerServiceImpl(context.getApplicationContext());
    }

    /**
     * Blocks on call.execute(), so it must run off the main thread. The frame index is fetched
     * before the try block so the catch can log it; nextFrameIndex() is called once per
     * invocation, even when the upload then fails. The result is never null: a parsed reply with
     * success true when its error is empty, the same reply with success false when the server sent
     * an error text, or EMPTY when the body is null or empty, the HTTP status is not successful,
     * or anything throws.
     */
    @WorkerThread
    @NonNull
    @Override
    public LinuxResponse execute(@NonNull final ByteFrame frame,
                                 @NonNull final MetaData metaData) {

        // Get the current frame index
        final int frameIndex = metaData.nextFrameIndex();

        // Every step that can throw, from encryption and reading the frame to the network call and
        // JSON parsing, sits inside this block, and the catch reports failures with -1 for code,
        // duration and size. The token is the receipt id, an ampersand and the current time in
        // whole seconds: integer division drops the milliseconds, so 5500 ms gives 5 and the token
        // id&5. The multipart parts go to recognize by position: image, id, frame index, version
        // name, token, country code, package name, NON_GOOGLE_VISION_ONLY as 0, then banner id, so
        // their order must not change.
        try {

            // Get now in seconds
            final long now = DateUtils.nowInMilliseconds() / 1000;

            // Build token phrase
            String plainToken = metaData.blinkReceiptId() + "&" + now;

            // Encrypt token
            String encryptedToken = CryptoStateManager.crypto().encrypt(
                    CryptoState.RECOGNIZER_API, plainToken.getBytes(StandardCharsets.UTF_8));

            // Get the binary frame
            final byte[] binaryFrame = frame.contents();

            // Filename
            final String filename = frame.name(frameIndex, metaData);

            // Get the ocr service
            LinuxRemoteService linuxRemoteService = ServiceGenerator
                    .getInstance()
                    .createService(LinuxRemoteService.class);

            // Create the call from remote service
            Call<String> call = linuxRemoteService.recognize(
                    "https://scan.receipts.example/parse_receipt.php",
                    MultipartBody.Part.createFormData(
                            "image",
                            filename,
                            RequestBody.create(binaryFrame, frame.type())
                    ),
                    RequestBody.create(
                            metaData.blinkReceiptId(),
                            ServiceUtils.MULTI_MEDIA_TYPE
                    ),
                    RequestBody.create(
                            Integer.toString(frameIndex),
                            ServiceUtils.MULTI_MEDIA_TYPE
                    ),
                    RequestBody.create(
                            metaData.versionName(),
                            ServiceUtils.MULTI_MEDIA_TYPE
                    ),
                    RequestBody.create(
                            encryptedToken,
                            ServiceUtils.MULTI_MEDIA_TYPE
                    ),
                    RequestBody.create(
                            metaData.countryCode(),
                            ServiceUtils.MULTI_MEDIA_TYPE
                    ),
                    RequestBody.create(
                            metaData.packageName(),
                            ServiceUtils.MULTI_MEDIA_TYPE
                    ),
                    // Images are not restricted to google vision only
                    RequestBody.create(
                            String.valueOf(NON_GOOGLE_VISION_ONLY),
                            ServiceUtils.MULTI_MEDIA_TYPE
                    ),
                    RequestBody.create(
                            String.valueOf(metaData.bannerId()),
                            ServiceUtils.MULTI_MEDIA_TYPE
                    )
            );

            // Execute the ocr call
            Response<String> response = call.execute();

            // Check for successful call
            if (response.isSuccessful()) {

                // Get the body content
                String jsonBody = response.body();

                // If json is null, return
                if (StringUtils.isNullOrEmpty(jsonBody)) {

                    // Log
                    workerService.linux(new LinuxMessage(
                            metaData.blinkReceiptId(),
                            metaData.toJson(),
                            "Success response, but no body payload",
                            response.code(),
                            ServiceUtils.duration(response.raw()),
                            frameIndex,
                            binaryFrame.length));

                    // Return an empty response
                    return EMPTY;
                }

                // Deserialize the response
                LinuxResponse linuxResponse = SerializationUtils.gson.fromJson(jsonBody, LinuxResponse.class);

                // Get response error
                String responseError = linuxResponse.error();

                // Check for success from BlinkReceipts server (remote service)
                if (StringUtils.isNullOrEmpty(responseError)) {

                    // Set success
                    linuxResponse.success(true);

                    // Log
                    workerService.linux(new LinuxMessage(
                            metaData.blinkReceiptId(),
                            metaData.toJson(),
                            jsonBody,
                            response.code(),
                            ServiceUtils.duration(response.raw()),
                            frameIndex,
                            binaryFrame.length));

                    // Return response
                    return linuxResponse;
                }

                // Log
                LogcatManager.event().debug(() -> responseError);

                // Set not success, since remote server has an error
                linuxResponse.success(false);

                // Log
                workerService.linux(new LinuxMessage(
                        metaData.blinkReceiptId(),
                        metaData.toJson(),
                        jsonBody,
                        response.code(),
                        ServiceUtils.duration(response.raw()),
                        frameIndex,
                        binaryFrame.length));

                // Return response
                return linuxResponse;
            }

            // Create error message
            String errorMessage = ServiceUtils.errorMessage(response.errorBody());

            // Notify error
            LogcatManager.event().debug(() -> errorMessage);

            // Remote service has an error - log
            workerService.linux(new LinuxMessage(
                    metaData.blinkReceiptId(),
                    metaData.toJson(),
                    errorMessage,
                    response.code(),
                    ServiceUtils.duration(response.raw()),
                    frameIndex,
                    binaryFrame.length));

            // Return default/empty Linux response
            return EMPTY;

        } catch (Throwable throwable) {

            // notify error
            LogcatManager.event().exception(() -> throwable);

            // Log
            workerService.linux(new LinuxMessage(
                    metaData.blinkReceiptId(),
                    metaData.toJson(),
                    throwable.toString(),
                    -1,
                    -1L,
                    frameIndex,
                    -1L));

            // Return default/empty Linux response on error (exception occured)
            return EMPTY;
        }
    }
}
