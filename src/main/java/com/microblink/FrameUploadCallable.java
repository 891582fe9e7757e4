/*
 * Uploads one stored frame image as a multipart request and turns the outcome into a
 * FrameUploadStatus. call() blocks on the network through Retrofit's execute(), so it is submitted
 * to the io executor by FrameUploadRepository rather than run on the main thread. Every path,
 * including any exception, returns a status instead of throwing, so callers read success from the
 * status flag and never from a failed task.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.internal.services.receipt.ReceiptRemoteService;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.concurrent.Callable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

final class FrameUploadCallable implements Callable<FrameUploadStatus> {

    @NonNull
    private final FrameUpload data;

    public FrameUploadCallable(@NonNull FrameUpload data) {
        this.data = data;
    }

    @NonNull
    @WorkerThread
    @Override
    public FrameUploadStatus call() {
        try {
            File file = data.file();

            // The whole file on disk becomes the image part, sent under the form field
            // receipt_images[image] with the file's own name.
            MultipartBody.Part part = MultipartBody.Part.createFormData("receipt_images[image]", file.getName(), RequestBody.create(file, ServiceUtils.MULTI_MEDIA_TYPE));

            String receiptId = data.id();

            ReceiptRemoteService service = ServiceGenerator.getInstance().createService(ReceiptRemoteService.class);
            // Frame numbers sent to the server are 1-based, so index 0 goes out as "1". A null or
            // empty receipt id is sent as an empty field, and the float and boolean values are
            // sent as their toString text, such as "0.0" or "true".
            Response<String> response = service.images("https://licensing-local.service.example/api/receipt_images", part, RequestBody.create(Integer.toString(data.index() + 1), ServiceUtils.MULTI_MEDIA_TYPE), RequestBody.create(Float.toString(0f), ServiceUtils.MULTI_MEDIA_TYPE),
                    RequestBody.create(StringUtils.isNullOrEmpty(receiptId) ? "" : receiptId, ServiceUtils.MULTI_MEDIA_TYPE),
                    RequestBody.create(Float.toString(data.blurScore()), ServiceUtils.MULTI_MEDIA_TYPE),
                    RequestBody.create(Boolean.toString(data.isBlurry()), ServiceUtils.MULTI_MEDIA_TYPE),
                    RequestBody.create(Boolean.toString(data.notReceipt()), ServiceUtils.MULTI_MEDIA_TYPE),
                    RequestBody.create(Boolean.toString(data.isScreen()), ServiceUtils.MULTI_MEDIA_TYPE)
            ).execute();

            if (response.isSuccessful()) {
                // A successful response with no body still yields a non-null empty message.
                return new FrameUploadStatus(data, true, response.body() == null ? "" : response.body());
            }

            // For a non-2xx response the message comes from the error body, not the normal body.
            String message = ServiceUtils.errorMessage(response.errorBody());
            return new FrameUploadStatus(data, false, message);
        } catch (Exception e) {
            // Any failure, network errors included, becomes an unsuccessful status carrying the
            // exception text.
            LogcatManager.event().exception(() -> e);
            return new FrameUploadStatus(data, false, e.toString());
        }
    }
}
