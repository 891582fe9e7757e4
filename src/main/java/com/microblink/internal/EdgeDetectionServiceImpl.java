package com.microblink.internal;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.EdgeDetection;
import com.microblink.EdgesResult;
import com.microblink.StatsResults;
import com.microblink.logcat.LogcatManager;

/********************************************************
 * Private API                                          *
 ********************************************************/
final class EdgeDetectionServiceImpl implements EdgeDetectionService {

    static {
        // The native library is loaded when the class initializes, before any sdk call can run.
        NativeLibraryLoader.loadNativeLibrary();
    }

    private static final float MAX_CONTENT_THRESHOLD = 0.9f;
    private static final float MIN_CONTENT_THRESHOLD = 0.25f;
    private static final int DEFAULT_RESOLUTION = 720;

    @NonNull private final Sdk sdk;

    /**
     * Constructs edge detection service instance.
     */
    EdgeDetectionServiceImpl(@NonNull final Sdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Try to determine the edges of the image represented by the bitmap.
     * @param in_bmp Source bitmap
     * @return EdgesResult object if edges were detected, otherwise null
     */
    @Override
    @Nullable
    public EdgesResult findEdges(@NonNull final Bitmap in_bmp) {
        // The stats time only edge detection, not the cropping below.
        final StatsResults stats = new StatsResults();
        stats.start();
        final EdgeDetection edges = detectEdges(in_bmp);
        stats.end();

        try {
            if (edges == null) {
                return null;
            }

            Bitmap fragment = in_bmp;
            // crop to the detected horizontal content when it covers only part of the image
            if (edges.contentPercent < MAX_CONTENT_THRESHOLD && edges.contentPercent > MIN_CONTENT_THRESHOLD) {
                // If the detected span falls outside the bitmap, createBitmap throws and the whole
                // result becomes null.
                fragment = Bitmap.createBitmap(in_bmp, (int) edges.x, 0, (int) edges.width, in_bmp.getHeight());
            }

            return new EdgesResult(fragment, edges, stats);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

    @Override
    @NonNull
    public Rect edgesToRect(@NonNull final EdgeDetection e, @NonNull final Bitmap in_bmp) {
        final Rect r = new Rect();
        r.top = (int) e.y;
        r.left = (int) e.x;
        r.bottom = (int) (e.y + e.height);
        r.right = (int) (e.x + e.width);
        return r;
    }

    @Override
    @Nullable
    public EdgeDetection detectEdges(@NonNull final Bitmap in_bmp) {
        EdgeDetection result = null;
        // Detection runs on a copy scaled to 720 wide. The results are multiplied back to source
        // pixels: a 1440-wide bitmap has scale 2.0, so a detected x of 100 becomes 200.
        final double scale = 1.0f * in_bmp.getWidth() / DEFAULT_RESOLUTION;
        try {
            Bitmap bmp = Bitmap.createScaledBitmap(in_bmp, (int) (in_bmp.getWidth() / scale), (int) (in_bmp.getHeight() / scale), false);
            result = sdk.detectEdges(bmp);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        if (result != null) {
            result.x *= scale;
            result.y *= scale;
            result.width *= scale;
            result.height *= scale;
        }

        return result;
    }
}
