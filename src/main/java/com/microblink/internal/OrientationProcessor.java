package com.microblink.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.microblink.CameraFrameResult;
import com.microblink.CameraOrientation;

public final class OrientationProcessor {

    /**
     * Decided from shape alone. Taller than wide is portrait, e.g. 1080x1920. Square or wider,
     * e.g. 1920x1080, is landscape left.
     */
    @WorkerThread
    private CameraOrientation determineOrientation(@NonNull Bitmap data) {
        int w = data.getWidth();
        int h = data.getHeight();
        if (h > w) {
            return CameraOrientation.ORIENTATION_PORTRAIT;
        } else {
            return CameraOrientation.ORIENTATION_LANDSCAPE_LEFT;
        }
    }

    /**
     * Orients the bitmap and returns object that holds also the CameraOrientation used for orientating.
     *
     * @param data        bitmap to orient
     * @param orientation device orientation, it can be null
     * @return object that holds the result bitmap and CameraOrientation used.
     */
    @NonNull
    public CameraFrameResult orientBitmap(@NonNull Bitmap data, @Nullable CameraOrientation orientation) {
        if (orientation == null) {
            orientation = determineOrientation(data);
        }
        // The orientation is resolved first so the result reports the one actually used for
        // rotating.
        Bitmap rotated = BitmapUtils.orientate(data, orientation, 0);
        return new CameraFrameResult(rotated, orientation);
    }

}
