/*
 * Drives FrameProcessor.processFrame with blank bitmaps and a stub engine whose detectEdges
 * reports a chosen left edge, width and content share, then checks the output size and
 * orientation. The stub asserts that it is given a 720-wide bitmap, so every test also checks the
 * downscaling done before detection. Edge values are scaled up by the frame width over 720 before
 * the width is compared with the 350 to 600 range.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.internal.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * FrameProcessor orients a still image, then crops or scales it to the receipt's edges, which the
 * native engine (here an Sdk answering a fixed detection) finds on a copy 720 pixels wide.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameProcessorTest {

    /** The engine's answer, in the 720-wide copy's pixels. */
    private static Sdk engineFinding(float x, float width, float contentPercent) {
        // The detection's height is the whole copy, so only the horizontal edges decide the crop.
        return new Sdk() {
            @Override
            public EdgeDetection detectEdges(@NonNull Bitmap bitmap) {
                assertEquals(720, bitmap.getWidth());
                EdgeDetection detection = new EdgeDetection();
                detection.x = x;
                detection.width = width;
                detection.height = bitmap.getHeight();
                detection.contentPercent = contentPercent;
                return detection;
            }
        };
    }

    private static Bitmap landscape() {
        return Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void rotatesThenCropsToTheEdgesWhenTheCropIsInRange() {
        // 1920x1080 turned a quarter to 1080x1920; edges x 100, width 300 at 720 wide are 150 and
        // 450 at 1080, a crop inside the 350-600 range
        CameraFrameResult frame = new FrameProcessor(engineFinding(100, 300, 50))
                .processFrame(landscape(), CameraOrientation.ORIENTATION_LANDSCAPE_LEFT);

        assertEquals(CameraOrientation.ORIENTATION_LANDSCAPE_LEFT, frame.orientation());
        // The width is the detected 300 times 1080/720. The crop keeps the full 1920 height
        // because the detection spans the whole copy.
        assertEquals(450, frame.bitmap().getWidth());
        assertEquals(1920, frame.bitmap().getHeight());

        // 1440 wide: edges x 100, width 200 at 720 wide are 200 and 400
        frame = new FrameProcessor(engineFinding(100, 200, 50)).processFrame(
                Bitmap.createBitmap(1440, 2560, Bitmap.Config.ARGB_8888), CameraOrientation.ORIENTATION_PORTRAIT);
        // Here the factor is 1440/720 = 2, so width 200 becomes 400, inside the range, and the
        // frame is cropped rather than scaled.
        assertEquals(400, frame.bitmap().getWidth());
        assertEquals(2560, frame.bitmap().getHeight());
    }

    @Test
    public void scalesTheWholeFrameWhenTheCropIsOutOfRange() {
        // a 300-pixel crop is too narrow: the frame is scaled by 600 / 300 instead, so that the
        // crop would be 600 wide
        CameraFrameResult frame = new FrameProcessor(engineFinding(100, 200, 50))
                .processFrame(landscape(), CameraOrientation.ORIENTATION_LANDSCAPE_LEFT);

        // 1080 × 2 = 2160 and 1920 × 2 = 3840, so the whole rotated frame was scaled and nothing
        // was cut away.
        assertEquals(2160, frame.bitmap().getWidth());
        assertEquals(3840, frame.bitmap().getHeight());
    }

    @Test
    public void withoutOrientationTheShapeDecidesAndNoEdgesLeaveTheFrameWhole() {
        Bitmap portrait = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The unmodified Sdk serves as an engine that finds no edges, so nothing is cropped or
        // scaled. The null orientation makes the 1080 by 1920 shape choose portrait.
        CameraFrameResult frame = new FrameProcessor(new Sdk()).processFrame(portrait, null);

        assertEquals(CameraOrientation.ORIENTATION_PORTRAIT, frame.orientation());
        assertEquals(1080, frame.bitmap().getWidth());
        assertEquals(1920, frame.bitmap().getHeight());
    }
}
