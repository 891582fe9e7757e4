/*
 * Picks the frame with the highest blur score among the first few camera frames and hands it to a
 * capture listener. Each onIntercept call counts the frame and keeps a copy of it when its score
 * beats the stored best. Until the third frame, frames are passed back to the view's queue. From
 * the third frame on, a copy of the best frame is enqueued and the view's interceptors are
 * cleared. The native filter then tags the best picture, and the listener is called on the main
 * thread. cancel() only blocks this final step.
 */
package com.microblink;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.microblink.internal.BitmapUtils;
import com.microblink.internal.FilterResults;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.logcat.LogcatManager;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class TakePictureInterceptor implements Interceptor {

    /**
     * The third intercepted frame triggers the capture branch.
     */
    private static final int MAX_FRAME_COMPARE_FOR_CAPTURE = 3;

    @NonNull
    private final Sdk sdk;

    private final RecognizerView view;
    private final CameraCaptureListener listener;

    private final AtomicInteger capturedFrameCount = new AtomicInteger(0);
    private final AtomicInteger maxBlurScoreSeen = new AtomicInteger(0);
    private final AtomicBoolean cancelInterception = new AtomicBoolean(false);

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds its own copy of the best frame so far. It gains filter flags before it is delivered.
     */
    private TakePictureResult bestPicture;

    static {
        // Runs once when the class initializes, before any instance can call into the native
        // filter.
        NativeLibraryLoader.loadNativeLibrary();
    }

    TakePictureInterceptor(@NonNull Sdk sdk,
                           @NonNull RecognizerView view,
                           @NonNull CameraCaptureListener listener) {

        this.sdk = Objects.requireNonNull(sdk);
        this.view = Objects.requireNonNull(view);
        this.listener = Objects.requireNonNull(listener);
    }

    @Override
    public void onIntercept(@NonNull CameraFrameResult cameraFrameResult) {

        capturedFrameCount.incrementAndGet();

        int blurScore = cameraFrameResult.blurScore();

        // The first frame is compared with -1, so it is always kept, even with score 0. Ties keep
        // the earlier frame. Scores 5, 9, 7 keep 5, then 9, and 7 is dropped.
        if(blurScore > (bestPicture != null ? bestPicture.blurScore() : -1)){
            try {
                // The bitmap is copied rather than kept by reference. If the copy fails, even with
                // an Error, the failure is logged and the previous best stays.
                this.bestPicture = new TakePictureResult(new CameraFrameResult(
                        blurScore,
                        BitmapUtils.copy(cameraFrameResult.bitmap(), true),
                        cameraFrameResult.orientation(),
                        cameraFrameResult.stats(),
                        cameraFrameResult.frameId(),
                        cameraFrameResult.edgeDetection(),
                        cameraFrameResult.frame1080p()));
            } catch (Exception | Error e) {
                LogcatManager.event().exception(() -> e);
            }
        }

        if(blurScore > maxBlurScoreSeen.get()) {
            maxBlurScoreSeen.set(blurScore);
        }

        if(capturedFrameCount.get() >= MAX_FRAME_COMPARE_FOR_CAPTURE) {
            try {
                // The cancel flag is checked only here. Frames before the threshold are still
                // enqueued after cancel().
                if(cancelInterception.get()){
                    return;
                }

                CameraFrameResult frameResult = bestPicture != null ? bestPicture.cameraResults() : null;

                if (frameResult != null) {
                    // A second copy goes to the view. It is built without edge detection or the
                    // 1080p frame, so the view's object is separate from bestPicture, which gets
                    // the filter flags.
                    TakePictureResult takePictureCopyResult = new TakePictureResult(new CameraFrameResult(frameResult.blurScore(),
                        BitmapUtils.copy(frameResult.bitmap(),true),
                        frameResult.orientation(),
                        frameResult.stats(),
                        frameResult.frameId()));

                    view.enqueue(takePictureCopyResult);

                }

                view.clearInterceptors();

                if(listener == null) {
                    return;
                }

                Bitmap bitmap = bestPicture.bitmap();

                try {
                    // The native filter sets the blurry, receipt and screen flags. Edges replace
                    // the stored detection only when the filter returned some.
                    FilterResults filterResults = sdk.filterFrameResults(bitmap);

                      if(filterResults != null){
                          bestPicture.blurry(filterResults.blurry);
                          bestPicture.receipt(filterResults.receipt);
                          bestPicture.screen(filterResults.screen);

                          if(filterResults.edges != null) {
                              bestPicture.edgeDetection(filterResults.edges);
                          }
                      }

                } catch (Exception e){
                    LogcatManager.event().exception(() -> e);

                    // On a filter failure all three flags are forced false, so the listener still
                    // receives definite values.
                    bestPicture.blurry(false);
                    bestPicture.receipt(false);
                    bestPicture.screen(false);
                }

                // Posting to the main looper runs the listener on the UI thread. bestPicture is
                // read when the runnable runs, not when it is posted.
                handler.post(() -> {
                    if (bestPicture != null) {
                        this.listener.onCaptured(bestPicture);
                    } else {
                        this.listener.onException(new Throwable("Unable to capture a comparable frame."));
                    }
                });
            } catch (Exception | Error e) {
                // Any Exception or Error here reaches the listener as a new Exception carrying its
                // text. This call happens on the calling thread and is not posted.
                LogcatManager.event().exception(() -> e);

                if (listener != null) {
                    listener.onException(new Exception(e.toString()));
                }

            }
        } else {
            // Below the threshold the frame goes on to the view's queue as usual.
            view.enqueue(cameraFrameResult);
        }
    }

    @Override
    public void cancel() {
        cancelInterception.set(true);
    }
}
