/*
 * Camera geometry helpers: mapping sensor orientation to CameraOrientation, working out buffer
 * sizes for YUV frames and turning a fractional region of interest into pixel coordinates. For YUV
 * frames calculateSizeOfFrame adds half the height for the chroma rows, and
 * calculateAbsoluteRegionOfInterest takes two thirds of that height back to get to the luminance
 * area.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.CameraOrientation;
import com.microblink.camera.hardware.camera.CameraDataFormat;
import com.microblink.camera.hardware.camera.frame.ICameraFrame;
import com.microblink.camera.hardware.orientation.Orientation;

public final class CameraUtil {

    public static final int MIN_ACCEPTABLE_BLUR_SCORE = 70;
    public static final int MIN_BLUR_SCORE_REQUEST_FOCUS = 10;

    @NonNull
    public static CameraOrientation orientation(@NonNull Orientation orientation) {
        switch (orientation) {
            case ORIENTATION_PORTRAIT:
                return CameraOrientation.ORIENTATION_PORTRAIT;

            case ORIENTATION_LANDSCAPE_LEFT:
                return CameraOrientation.ORIENTATION_LANDSCAPE_LEFT;

            case ORIENTATION_LANDSCAPE_RIGHT:
                return CameraOrientation.ORIENTATION_LANDSCAPE_RIGHT;

            case ORIENTATION_PORTRAIT_UPSIDE:
                return CameraOrientation.ORIENTATION_PORTRAIT_UPSIDE_DOWN;

            case ORIENTATION_UNKNOWN:
                return CameraOrientation.ORIENTATION_UNKNOWN;

              default:
                  throw new IllegalArgumentException("Unsupported orientation");
        }
    }

    @NonNull
    public static SizeCompat calculateSizeOfFrame(@NonNull ICameraFrame frame) {
        int height = frame.getHeight();

        if (isYuvFrame(frame)) {
            // Adds half the height for the chroma data, so a 1280x720 YUV frame is reported as
            // 1280x1080.
            height += height / 2;
        }

        return SizeCompat.create(frame.getWidth(), height);
    }

    public static boolean isYuvFrame(@NonNull ICameraFrame frame) {
        return frame.getFormat() == CameraDataFormat.YUV_NV21 || frame.getFormat() == CameraDataFormat.MULTI_PLANAR_YUV_420_888;
    }

    /**
     * Expects fractions in 0..1 and returns pixels. For example 1280x1080 with yuvFrame set gives
     * bottomOffset 720; a region of 0.1, 0.2, 0.5, 0.3 gives x 128, y 144, width 640, height 216,
     * which is even, adds no width, then left becomes 127 and y becomes 143.
     */
    @NonNull
    public static Rectangle calculateAbsoluteRegionOfInterest(@NonNull SizeCompat sizeCompat,
                                                              @NonNull Rectangle regionOfInterest,
                                                              boolean yuvFrame) {
        if (regionOfInterest.getX() == 0 &&
                regionOfInterest.getY() == 0 &&
                regionOfInterest.getWidth() == 1f &&
                regionOfInterest.getHeight() == 1f) {
            // With yuvFrame set, only the top two thirds of the height is used. For example,
            // 1080 becomes 720.
            return new Rectangle(0f, 0f,
                    sizeCompat.width(),
                    yuvFrame ? sizeCompat.height() * 2 / 3 : sizeCompat.height());
        }

        int bottomOffset = yuvFrame ? sizeCompat.height() * 2 / 3 : sizeCompat.height();
        int x = Math.round(regionOfInterest.getX() * sizeCompat.width());
        int y = Math.round(regionOfInterest.getY() * bottomOffset);
        int width = Math.round(regionOfInterest.getWidth() * sizeCompat.width());
        int height = Math.round(regionOfInterest.getHeight() * bottomOffset);

        // An odd height is made even, growing by one unless that would reach the bottom edge; with
        // bottomOffset 720, 217 becomes 218 while 719 becomes 718.
        if (isOddNumber(height)) {
            if (height + 1 >= bottomOffset) {
                height--;
            } else {
                height++;
            }
        }

        // pad the width up to a multiple of 8, or shrink it if that would overflow the frame
        int widthCompensation = (8 - (width % 8)) % 8;

        if (x + width + widthCompensation > sizeCompat.width()) {
            // Shrinking turns the padding negative: a pad of 2 becomes -6, so the width loses 6
            // and the left edge moves right by 3.
            widthCompensation -= 8;
        }

        int left = Math.max(0, x - (widthCompensation / 2));
        width += widthCompensation;

        // Even left and y values are decremented to odd ones. At 0, the frame's edge, they stay.
        if (left % 2 == 0 && left > 0) {
            left--;
        }

        if (y % 2 == 0 && y > 0) {
            y--;
        }

        return new Rectangle(left,
                y,
                width,
                height);
    }

    private static boolean isOddNumber(int value) {
        return (value & 1) != 0;
    }
}
