/*
 * Wraps a captured camera frame result and adds the capture verdict flags and a timing hook. The
 * creation time is copied once at construction, and image, blur, orientation, edge and frame-id
 * queries all read through to the wrapped result. start() and stop() drive the wrapped result's
 * stats timer, and the receipt, blurry and screen flags are set by code in the same package.
 */
package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.logcat.LogcatManager;

public final class TakePictureResult implements BitmapResult {

    @NonNull
    private final CameraFrameResult result;
    /**
     * Captured once from the wrapped result in the constructor, so later reads never go back to
     * it.
     */
    private final long creationDateTime;

    /**
     * Verdict flags start false until the package-private setters below are called.
     */
    private boolean receipt;
    private boolean blurry;
    private boolean screen;

    public TakePictureResult(@NonNull CameraFrameResult cameraFrameResult) {
        this.result = cameraFrameResult;
        this.creationDateTime = result.creationDateTime();
    }

    /**
     * Begins the stats timing that stop() ends; exceptions are logged rather than thrown, so a
     * capture is not interrupted by stats failures.
     */
    public void start() {
        try {
            result.stats().start();
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    /**
     * Ends the timing begun by start(); failures are logged and swallowed in the same way.
     */
    public void stop() {
        try {
            result.stats().end();
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    public long duration() {
        return result.duration();
    }


    @Override
    @NonNull
    public Bitmap bitmap() {
        return result.bitmap();
    }

    @Override
    public int blurScore() {
        return result.blurScore();
    }

    @Override
    @NonNull
    public CameraOrientation orientation() {
        return result.orientation();
    }

    @Override
    @Nullable
    public EdgeDetection edgeDetection() {
        return result.edgeDetection();
    }

    @Override
    public void edgeDetection(@NonNull EdgeDetection edgeDetection) {
        // The edge detection is stored on the wrapped result, so cameraResults() sees it too;
        // failures are only logged.
        try {
            result.edgeDetection(edgeDetection);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

     void receipt(boolean receipt) {
        this.receipt = receipt;
    }

     void blurry(boolean blurry) {
        this.blurry = blurry;
    }

     void screen(boolean screen) {
        this.screen = screen;
    }

    public boolean screen() {
        return screen;
    }

    @Override
    public long frameId() {
        return result.frameId();
    }

    @Override
    public long creationDateTime() {
        return creationDateTime;
    }

    public boolean blurry() {
        return blurry;
    }

    public boolean receipt() {
        return receipt;
    }

    @NonNull
    public CameraFrameResult cameraResults() {
        return result;
    }

    /**
     * Prefers the 1080p frame when the wrapped result has one and falls back to the regular bitmap
     * otherwise, so the result is never null.
     */
    @NonNull
    public Bitmap high() {
        return this.result.frame1080p() != null ? this.result.frame1080p() : this.result.bitmap();
    }


    @NonNull
    @Override
    public String toString() {
        return "TakePictureResult{" +
                "result=" + result +
                ", creationDateTime=" + creationDateTime +
                ", receipt=" + receipt +
                ", blurry=" + blurry +
                ", screen=" + screen +
                '}';
    }
}
