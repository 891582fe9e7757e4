// Replaces ML Kit's input image (its decoder is native Android code): only the members this SDK calls.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A bitmap to scan, with the clockwise rotation that turns it upright.
 */
public class InputImage {

    @NonNull
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(@NonNull Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * @throws IllegalArgumentException unless the rotation is 0, 90, 180 or 270
     */
    @NonNull
    public static InputImage fromBitmap(@NonNull Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees != 0 && rotationDegrees != 90 && rotationDegrees != 180 && rotationDegrees != 270) {
            throw new IllegalArgumentException("Invalid rotation. Only 0, 90, 180, 270 are supported: " + rotationDegrees);
        }
        return new InputImage(bitmap, rotationDegrees);
    }

    @NonNull
    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
