/*
 * Classifies a bitmap by size: if either side is exactly 720 pixels the result is RESOLUTION_720,
 * otherwise RESOLUTION_1080, so RESOLUTION_UNKNOWN is never returned. For example, 1280x720 gives
 * 720 and 1000x800 gives 1080.
 */
package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public enum ImageResolution {

    RESOLUTION_UNKNOWN(-1),
    RESOLUTION_720(720),
    RESOLUTION_1080(1_080);

    private final int width;

    ImageResolution(int width) {
        this.width = width;
    }

    public static ImageResolution determineImageResolution(@NonNull Bitmap bitmap) {
        final int height = bitmap.getHeight();
        final int width = bitmap.getWidth();

        if (height == RESOLUTION_720.width || width == RESOLUTION_720.width) {
            return RESOLUTION_720;
        }
        return RESOLUTION_1080;
    }

}
