/*
 * Checks how CameraUtil.calculateAbsoluteRegionOfInterest turns a rectangle given as fractions of
 * a frame into pixel bounds on a camera buffer. The boolean argument chooses between the luma rows
 * of a YUV 4:2:0 buffer and the whole buffer. assertRegion compares the four bounds with no
 * tolerance and puts the rectangle's text in any failure message.
 */
package com.microblink.internal;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CameraUtilTest {

    private static void assertRegion(float[] expected, Rectangle actual) {
        assertArrayEquals(actual.toString(), expected,
                new float[]{actual.getX(), actual.getY(), actual.getWidth(), actual.getHeight()}, 0f);
    }

    @Test
    public void wholeFrameOfAYuvBufferIsItsLumaRows() {
        // a 1280x720 YUV 4:2:0 frame is a buffer 1080 rows high
        SizeCompat buffer = SizeCompat.create(1280, 1080);
        Rectangle whole = new Rectangle(0f, 0f, 1f, 1f);

        assertRegion(new float[]{0, 0, 1280, 720}, CameraUtil.calculateAbsoluteRegionOfInterest(buffer, whole, true));
        // Without the flag the chroma rows count as well, so the full fraction covers all 1080
        // rows.
        assertRegion(new float[]{0, 0, 1280, 1080}, CameraUtil.calculateAbsoluteRegionOfInterest(buffer, whole, false));
    }

    /**
     * Traces for the 1000x1000 cases: 0.5,0.2 at size 0.5x0.5 starts at 500,200 with size 500x500.
     * The expected 501,199 at 496x500 shows the width shrinking by 4 and the corner ending on odd
     * coordinates. A corner at 0,0 has no room to the left, so the width grows to 504 there.
     */
    @Test
    public void partOfAFrameGetsAnEvenHeightAWidthInEightsAndOddCorner() {
        // 128,180 422x217 in luma rows: the width pads by 2, half of it to the left, the height
        // grows to even and the even corner moves up and left by one
        assertRegion(new float[]{127, 179, 424, 218}, CameraUtil.calculateAbsoluteRegionOfInterest(
                SizeCompat.create(1280, 1080), new Rectangle(0.1f, 0.25f, 0.33f, 0.301f), true));
        // padding 500 to 504 would pass the right edge at 1000, so it shrinks to 496 instead
        assertRegion(new float[]{501, 199, 496, 500}, CameraUtil.calculateAbsoluteRegionOfInterest(
                SizeCompat.create(1000, 1000), new Rectangle(0.5f, 0.2f, 0.5f, 0.5f), false));
        // a corner at the frame's top left stays there
        assertRegion(new float[]{0, 0, 504, 500}, CameraUtil.calculateAbsoluteRegionOfInterest(
                SizeCompat.create(1000, 1000), new Rectangle(0f, 0f, 0.5f, 0.5f), false));
    }
}
