/*
 * Runs receipt recognition on a set of still bitmaps. recognize() initializes the shared
 * Recognizer and builds a bitmap-queue dispatcher. It then waits for the server-side authorization
 * check before turning each bitmap into a frame and enqueuing them all together. onRecognizerDone
 * and the errors raised here are posted to the main thread, while results-changed events and
 * dispatcher exceptions are passed on from whatever thread raises them. Each frame result the
 * dispatcher hands back is also saved to internal storage through FrameUploadRepository.
 */
package com.microblink;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.ScanResults;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.internal.FrameDescriptor;
import com.microblink.internal.FrameUtils;
import com.microblink.internal.Sdk;
import com.microblink.internal.services.ScanSettingRepository;
import com.microblink.logcat.LogcatManager;

import java.util.Objects;

import org.jetbrains.annotations.TestOnly;

@Keep
public final class ImageClient {

    @NonNull
    private final Context context;
    @NonNull
    private final FrameProcessor frameProcessor;
    @NonNull
    private final FrameUploadRepository repository;
    /**
     * Moves callbacks and the cancellation path from the io executor back onto the main thread.
     */
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final ScanSettingRepository scanSettingRepository;

    public ImageClient(@NonNull Context context) {
        // Only the application context is stored, so the client does not keep an Activity alive.
        this.context = Objects.requireNonNull(context).getApplicationContext();
        Sdk sdk = BlinkReceiptSdk.sdk();
        this.repository = new FrameUploadRepository(context.getApplicationContext());
        this.frameProcessor = new FrameProcessor(sdk);
        this.scanSettingRepository = new ScanSettingRepository(context, sdk);
    }

    @TestOnly
    ImageClient(@NonNull Context context, @NonNull FrameProcessor frameProcessor, @NonNull FrameUploadRepository repository, @NonNull ScanSettingRepository scanSettingRepository) {
        this.context = context;
        this.frameProcessor = frameProcessor;
        this.repository = repository;
        this.scanSettingRepository = scanSettingRepository;
    }

    @MainThread
    public void recognize(@NonNull ScanOptions options, @NonNull RecognizerCallback callback, @NonNull Bitmap... images) {
        // Same as the four-argument form, with no camera orientation.
        recognize(options, callback, null, images);
    }

    @MainThread
    public void recognize(@NonNull ScanOptions options, @NonNull RecognizerCallback recognizerCallback, @Nullable CameraOrientation orientation, @NonNull Bitmap... images) {
        try {
            // Initialization must succeed before anything is scheduled; on failure the caller gets
            // the exception on the calling thread and no dispatcher is built.
            Recognizer.getInstance(context).initialize(options);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            recognizerCallback.onRecognizerException(e);
            return;
        }

        // The wrapper moves only onRecognizerDone onto the main thread; the other two callbacks
        // run on the thread the dispatcher uses.
        RecognizerDispatcher dispatcher = new RecognizerDispatcher(context, BlinkReceiptSdk.sdk(), new DispatcherOptions(DispatcherOptions.BITMAP_QUEUE).async(false), new RecognizerCallback() {
            @Override
            public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {
                mainThread.post(() -> recognizerCallback.onRecognizerDone(results, media));
            }

            @Override
            public void onRecognizerException(@NonNull Throwable t) {
                recognizerCallback.onRecognizerException(t);
            }

            @Override
            public void onRecognizerResultsChanged(@NonNull RecognizerResult data) {
                recognizerCallback.onRecognizerResultsChanged(data);
            }
        }, Recognizer.getInstance(context).detector(), Recognizer.getInstance(context).merchantManager(), LogcatManager.event(), (result) -> {
            try {
                Bitmap bitmap = result.bitmap();
                // The descriptor marks the frame as DIRECT, passes height then width, the blur
                // score, three false flags and the current receipt id; writeToInternal turns it
                // into a JPEG file name.
                FrameDescriptor descriptor = new FrameDescriptor(FrameUtils.DIRECT, result.bitmap().getHeight(), result.bitmap().getWidth(), result.blurScore(), false, false, false, Recognizer.getInstance(context).receiptId());
                // The returned task is not awaited, so a failed write is only logged.
                repository.writeToInternal(bitmap, descriptor);
            } catch (Exception | Error t) {
                LogcatManager.event().exception(() -> t);
            }
        });


        // The authorization result is read on the io executor. When access is denied, or the
        // setting can't be read, the dispatcher is cancelled, the recognizer is terminated and the
        // error is reported, all on the main thread.
        scanSettingRepository.directApi().addOnCompleteListener(ExecutorSupplier.getInstance().io(), task -> {
            // A failed task and a null or false result are both treated as a denial.
            if (!task.isSuccessful() || !Boolean.TRUE.equals(task.getResult())) {
                mainThread.post(() -> {
                    dispatcher.cancel();
                    Recognizer.getInstance(context).terminate();
                    recognizerCallback.onRecognizerException(new Exception("Your account is not authorized to use this feature"));
                });
                return;
            }
            try {
                dispatcher.start();
                dispatcher.resume();
                // The array has one slot per input image. Null or recycled images, and frames that
                // fail processing, leave their slot null, and the whole array, nulls included, is
                // enqueued.
                CameraFrameResult[] frames = new CameraFrameResult[images.length];

                for (int i = 0; i < images.length; ++i) {
                    Bitmap image = images[i];
                    if (image == null || image.isRecycled()) {
                        continue;
                    }

                    try {
                        // One bad frame is reported to the caller but does not stop the remaining
                        // images.
                        frames[i] = frameProcessor.processFrame(image, orientation);
                    } catch (Throwable frameError) {
                        LogcatManager.event().exception(() -> frameError);
                        mainThread.post(() -> recognizerCallback.onRecognizerException(frameError));
                    }
                }

                dispatcher.enqueue(frames);
            } catch (Throwable t) {
                LogcatManager.event().exception(() -> t);
                mainThread.post(() -> recognizerCallback.onRecognizerException(t));
            }
        });
    }
}
