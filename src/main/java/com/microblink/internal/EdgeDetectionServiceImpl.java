/*
 * Detects receipt edges by shrinking the bitmap to a 720-pixel width, running the Sdk's detector,
 * and scaling the coordinates back to source pixels. findEdges times that detection and, for
 * partial content, crops a full-height strip at the detected horizontal span. edgesToRect converts
 * a detection into an Android Rect. Exceptions are logged and turned into null. The native library
 * loads in the static initializer before any instance can call the Sdk.
 */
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
        // Runs once when the class is loaded, before the constructor or any detection call.
        NativeLibraryLoader.loadNativeLibrary();
    }

    /**
     * The two bounds are exclusive: content fractions at or outside 0.25 and 0.9 return the
     * uncropped bitmap.
     */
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
     * @param bitmap Source bitmap
     * @return EdgesResult object if edges were detected, otherwise null
     */
    @Override
    @Nullable
    public EdgesResult findEdges(@NonNull final Bitmap bitmap) {
        // The stats cover only edge detection, not the cropping below.
        final StatsResults stats = new StatsResults();
        stats.start();
        final EdgeDetection edges = detectEdges(bitmap);
        stats.end();

        try {
            if (edges == null) {
                return null;
            }

            Bitmap fragment = bitmap;
            // crop to the detected horizontal content when it covers only part of the image
            if (edges.contentPercent < MAX_CONTENT_THRESHOLD && edges.contentPercent > MIN_CONTENT_THRESHOLD) {
                // The x and width values are already in source-bitmap pixels because detectEdges
                // rescales them. An out-of-range crop throws, is caught below, and yields null.
                fragment = Bitmap.createBitmap(bitmap, (int) edges.x, 0, (int) edges.width, bitmap.getHeight());
            }

            return new EdgesResult(fragment, edges, stats);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

    @Override
    @NonNull
    public Rect edgesToRect(@NonNull final EdgeDetection edges, @NonNull final Bitmap bitmap) {
        final Rect rect = new Rect();
        rect.top = (int) edges.y;
        rect.left = (int) edges.x;
        rect.bottom = (int) (edges.y + edges.height);
        rect.right = (int) (edges.x + edges.width);
        return rect;
    }

    @Override
    @Nullable
    public EdgeDetection detectEdges(@NonNull final Bitmap bitmap) {
        EdgeDetection result = null;
        // For example, a 1440-pixel-wide bitmap gives scale 2.0 and is resized to 720 × height/2,
        // and a detected x of 100 becomes 200. A bitmap narrower than 720 gets scale below 1 and
        // is enlarged.
        final double scale = 1.0f * bitmap.getWidth() / DEFAULT_RESOLUTION;
        try {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() / scale), (int) (bitmap.getHeight() / scale), false);
            result = sdk.detectEdges(scaled);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        if (result != null) {
            // Scales the result object in place to source coordinates, so callers never see the
            // 720-wide values.
            result.x *= scale;
            result.y *= scale;
            result.width *= scale;
            result.height *= scale;
        }

        return result;
    }
}
