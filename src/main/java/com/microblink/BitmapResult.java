package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.services.summary.StatsTimer;

/**
 * A recognizer result that carries the frame bitmap and its capture details.
 */
public interface BitmapResult extends StatsTimer, RecognizerResult {

    @NonNull
    Bitmap bitmap();

    @NonNull
    CameraOrientation orientation();

    int blurScore();

    @Nullable
    EdgeDetection edgeDetection();

    /**
     * Edge detection can be attached after the result exists; the value must be non-null.
     */
    void edgeDetection(@NonNull EdgeDetection edgeDetection);

    long frameId();

    long creationDateTime();

}
