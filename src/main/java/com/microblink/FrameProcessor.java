/*
 * Turns a camera bitmap into a CameraFrameResult by orienting it first and then running the
 * oriented bitmap through resolution processing.
 */
package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.microblink.internal.ImageResolutionProcessor;
import com.microblink.internal.OrientationProcessor;
import com.microblink.internal.Sdk;

import org.jetbrains.annotations.TestOnly;

public class FrameProcessor {

    @NonNull
    private final ImageResolutionProcessor imageResolutionProcessor;
    @NonNull
    private final OrientationProcessor orientationProcessor;

    /**
     * Builds both helpers itself; the second constructor lets callers supply them.
     */
    public FrameProcessor(@NonNull Sdk sdk) {
        this.imageResolutionProcessor = new ImageResolutionProcessor(sdk);
        this.orientationProcessor = new OrientationProcessor();
    }

    @TestOnly
    public FrameProcessor(@NonNull ImageResolutionProcessor imageResolutionProcessor,
                          @NonNull OrientationProcessor orientationProcessor) {
        this.imageResolutionProcessor = imageResolutionProcessor;
        this.orientationProcessor = orientationProcessor;
    }

    /**
     * Meant for a background thread. The result carries the orientation returned by orientBitmap,
     * not the argument, and a null orientation is passed straight to the orientation step.
     */
    @WorkerThread
    public CameraFrameResult processFrame(@NonNull Bitmap bitmap, @Nullable CameraOrientation orientation) {
        var frame = orientationProcessor.orientBitmap(bitmap, orientation);
        var processed = imageResolutionProcessor.processImage(frame.bitmap());
        return new CameraFrameResult(processed, frame.orientation());
    }
}
