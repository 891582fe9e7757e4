/*
 * Static Android bitmap helpers for recycling, decoding, scaling, rotating, copying and turning
 * bitmaps into bytes. Most helpers catch exceptions and log them through LogcatManager, then
 * return the input bitmap or null instead of throwing. The width constants define the
 * high-resolution band used by isHighResFrame.
 */
package com.microblink.internal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.CameraOrientation;
import com.microblink.core.internal.IOUtils;
import com.microblink.logcat.LogcatManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static final int DEFAULT_RESOLUTION = 720;

    private static final int MIN_HIGH_RESOLUTION_WIDTH = DEFAULT_RESOLUTION;
    private static final int MAX_HIGH_RESOLUTION_WIDTH = 1080;

    /**
     * Null and already-recycled bitmaps are ignored, so calling this twice on one bitmap is
     * harmless.
     */
    public static void recycle(@Nullable Bitmap bitmap) {
        try {
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    @NonNull
    public static Bitmap createScaledBitmap(@NonNull Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Widths outside 350..600 are scaled to a width of 600 with the aspect ratio kept, which
        // shrinks large frames and enlarges small ones. For example 1200x1600 gives a scale of 0.5
        // and 600x800, and 300x400 gives a scale of 2 and also 600x800. The compound assignments
        // truncate the float products back to ints.
        if (width > 600 || width < 350) {
            float scale = 600f / width;
            width *= scale;
            height *= scale;
            return Bitmap.createScaledBitmap(bitmap, width, height, false);
        }
        return bitmap;
    }

    @Nullable
    public static Bitmap decodeFile(@NonNull File file) {
        try {
            if (!IOUtils.exists(file)) {
                return null;
            }
            // Returns null when the file is missing or cannot be read, and when decoding throws.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

    @NonNull
    public static Bitmap rotate90(@NonNull Bitmap source) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(90f);
            // Produces a new bitmap with width and height swapped; on failure the unrotated source
            // is returned.
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return source;
        }
    }

    @NonNull
    public static Bitmap orientate(@NonNull Bitmap source,
                                   @NonNull CameraOrientation orientation,
                                   int displayRotation) {
        try {
            // A recycled bitmap cannot be drawn from, so it is returned untouched.
            if (source.isRecycled()) {
                return source;
            }

            Matrix matrix = new Matrix();

            // Portrait and unknown orientations leave the base rotation at 0.
            float rotation = 0f;
            switch (orientation) {
                case ORIENTATION_LANDSCAPE_LEFT:
                    rotation = 90f;
                    break;
                case ORIENTATION_PORTRAIT_UPSIDE_DOWN:
                    rotation = 180f;
                    break;
                case ORIENTATION_LANDSCAPE_RIGHT:
                    rotation = 270f;
                    break;
            }
            // The display rotation is added to the orientation angle; for example
            // ORIENTATION_LANDSCAPE_RIGHT (270) plus a display rotation of 90 gives 360, a full
            // turn.
            rotation += displayRotation;
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return source;
        }
    }

    @NonNull
    public static Bitmap copy(@NonNull Bitmap bitmap, boolean isMutable) {
        // requireNonNull makes a null bitmap fail with a NullPointerException before the copy
        // starts.
        return Objects.requireNonNull(bitmap).copy(bitmap.getConfig(), isMutable);
    }

    public static boolean isHighResFrame(int width) {
        // The lower bound is exclusive and the upper inclusive: a width of 720 is not high-res,
        // while 721 and 1080 are, and 1081 is not.
        return MIN_HIGH_RESOLUTION_WIDTH < width && width <= MAX_HIGH_RESOLUTION_WIDTH;
    }

    public static byte[] bytes(@NonNull Bitmap bitmap) {
        // The buffer is sized to the bitmap's byte count, so the returned array holds the raw
        // pixels in the bitmap's own config rather than an encoded image.
        ByteBuffer bb = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(bb);
        // Rewinds the buffer position after the pixel copy.
        bb.rewind();
        return bb.array();
    }

    public static byte[] bytes(@NonNull Bitmap bitmap,
                               @NonNull Bitmap.CompressFormat compressFormat,
                               int quality) {
        byte[] bytes = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            // quality is passed straight to Bitmap.compress, which ignores it for lossless formats
            // such as PNG.
            bitmap.compress(compressFormat, quality, byteArrayOutputStream);
            bytes = byteArrayOutputStream.toByteArray();
        } finally {
            // Failures while closing the stream are logged rather than thrown, so a failure here
            // does not discard the bytes already collected.
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Throwable e) {
                    LogcatManager.event().exception(() -> e);
                }
            }
        }
        return bytes;
    }
}
