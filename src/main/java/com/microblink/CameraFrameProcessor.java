/*
 * Turns a camera frame into a CameraFrameResult. The native Sdk renders the frame's visible region
 * into a reusable ARGB bitmap, then reports a blur score. The image is rotated to portrait, and
 * for high-resolution frames the full image is kept next to a downscaled copy. Timing is recorded
 * in StatsResults from before the size calculation until after the blur score is read. Returns
 * null when the native render fails or throws, so callers must expect no result for some frames.
 */
package com.microblink;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.frame.ICameraFrame;
import com.microblink.internal.BitmapUtils;
import com.microblink.internal.CameraUtil;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Rectangle;
import com.microblink.internal.Sdk;
import com.microblink.internal.SizeCompat;
import com.microblink.logcat.LogcatManager;

final class CameraFrameProcessor {

    static {
        // Loads the native library once, when the class is initialized, before any instance can
        // call into the Sdk.
        NativeLibraryLoader.loadNativeLibrary();
    }

    @NonNull
    private final Sdk sdk;

    /**
     * Reused across frames and reallocated only when the size check below fails. Results get
     * the oriented copy made from it, so the next frame does not overwrite theirs.
     */
    private Bitmap bitmap = null;

    CameraFrameProcessor(@NonNull final Sdk sdk) {
        this.sdk = sdk;
    }

    CameraFrameResult processCameraFrame(@NonNull final ICameraFrame cameraFrame, int sensorOrientation) {
        final StatsResults statsResults = StatsResults.create();
        statsResults.start();

        SizeCompat sizeCompat = CameraUtil.calculateSizeOfFrame(cameraFrame);
        // The view stores the region's width and height in the RectF's right and bottom fields.
        RectF visibleRect = cameraFrame.getVisiblePart();

        Rectangle roiAbsolute = CameraUtil.calculateAbsoluteRegionOfInterest(
                sizeCompat,
                new Rectangle(visibleRect.left, visibleRect.top, visibleRect.right, visibleRect.bottom),
                CameraUtil.isYuvFrame(cameraFrame));

        // Casts truncate, so a region 719.6 wide needs a 719-wide bitmap; e.g. a cached 720x1280
        // bitmap is kept for a 720x1280 region but replaced for 720x960.
        if(bitmap == null || bitmap.getWidth() != (int) roiAbsolute.getWidth() || bitmap.getHeight() != (int) roiAbsolute.getHeight()) {
            bitmap = Bitmap.createBitmap((int) roiAbsolute.getWidth(), (int) roiAbsolute.getHeight(), Bitmap.Config.ARGB_8888);
        }

        boolean success = false;
        final long nativeCameraFrame = cameraFrame.getNativeCameraFrame();

        try {
            // A thrown exception is logged and leaves success false, so the frame is dropped below
            // just like a false return.
            success = sdk.cameraFrame(
                   nativeCameraFrame,
                    bitmap);
        } catch (Exception exception) {
            LogcatManager.event().exception(() -> exception);
        }

        int blurScore = 0;
        if (!success) {
            LogcatManager.event().debug(() -> "failed to processFrame camera frame");
            // Null tells the caller the frame was dropped; no partial result is built.
            return null;
        } else {
            try {
                // A failing blur score is logged and the score stays 0 instead of dropping an
                // otherwise rendered frame.
                blurScore = sdk.blurScore(nativeCameraFrame);
            } catch (Exception exception) {
                LogcatManager.event().exception(() -> exception);
            }
        }

        statsResults.end();

        Bitmap oriented = BitmapUtils.orientate(bitmap, CameraOrientation.ORIENTATION_PORTRAIT, sensorOrientation);

        Bitmap frame1080p = null;
        // frame1080p keeps the unscaled oriented image only for high-resolution frames; for all
        // others it stays null.
        if (BitmapUtils.isHighResFrame(cameraFrame.getHeight())) {
            frame1080p = oriented;

            // scale the high resolution frame down towards 720 pixels wide
            double rescaleFactor = cameraFrame.getWidth() / BitmapUtils.DEFAULT_RESOLUTION;
            // The factor comes from the raw frame's width but divides both oriented sides, so the
            // aspect ratio is kept; e.g. a factor of 1.5 turns 1080x1920 into 720x1280, with
            // fractions truncated.
            oriented = Bitmap.createScaledBitmap(oriented, (int) (oriented.getWidth() / rescaleFactor),
                    (int) (oriented.getHeight() / rescaleFactor), true);
        }

        // Edge detection is passed as null; it can be attached later through the result's
        // edgeDetection setter.
        return new CameraFrameResult(
                blurScore,
                oriented,
                CameraUtil.orientation(cameraFrame.getOrientation()),
                statsResults,
                cameraFrame.getFrameID(),
                null,
                frame1080p
        );
    }
}
