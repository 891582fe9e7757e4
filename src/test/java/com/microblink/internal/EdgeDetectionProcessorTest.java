/*
 * Drives EdgeDetectionProcessor through its frame schedule and threshold counters, and checks how
 * one EdgeDetection becomes fractions and a pixel rectangle. The processor is stateful:
 * incrementFrameCount advances the frame, shouldRunEdgeDetection reads the schedule, and each
 * process call updates the above- and below-threshold counts that decide the next answer. The test
 * therefore has to keep its calls in this order.
 */
package com.microblink.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.microblink.EdgeDetection;
import com.microblink.EdgeDetectionConfiguration;
import com.microblink.EdgeDetectionResult;
import com.microblink.EdgeDetectionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeDetectionProcessorTest {

    /**
     * Every detection has the same box, 300 wide and 600 high at corner 100,50; only the content
     * percent changes between calls.
     */
    private static EdgeDetection edges(float contentPercent) {
        EdgeDetection detection = new EdgeDetection();
        detection.x = 100;
        detection.y = 50;
        detection.width = 300;
        detection.height = 600;
        detection.contentPercent = contentPercent;
        detection.foundTopEdge = true;
        return detection;
    }

    @Test
    public void looksEveryNthFrameUntilContentReachesTheThresholdThenEveryFrameUntilALimit() {
        // Content of 80 or more counts as above threshold. Two such frames in a row reach the
        // limit, and two frames below it end the run.
        EdgeDetectionProcessor processor = new EdgeDetectionProcessor(EdgeDetectionConfiguration.newBuilder()
                .frameFrequency(3).edgeContentThreshold(80).framesAboveThresholdLimit(2)
                .framesWithNoEdgesThreshold(2).minimumBlurScore(40).build());
        assertEquals(40, processor.minimumEdgeBlurScore());

        // With a frequency of 3, frame 1 is skipped and frame 3 is the first one looked at.
        processor.incrementFrameCount();
        assertFalse(processor.shouldRunEdgeDetection());
        processor.incrementFrameCount();
        processor.incrementFrameCount();
        assertTrue(processor.shouldRunEdgeDetection());

        // Against the 1000-pixel width, the left edge 100 gives 0.1 and the right edge 100 + 300 =
        // 400 gives 0.4, while edges() keeps the 400 in pixels.
        EdgeDetectionResult first = processor.process(edges(85), 1000, 1200);
        assertEquals(EdgeDetectionState.ABOVE_THRESHOLD, first.state().state());
        assertEquals(0.1f, first.edgesToPercentage().left, 1e-6);
        assertEquals(0.4f, first.edgesToPercentage().right, 1e-6);
        assertEquals(400f, first.edges().right, 0);
        assertTrue(first.foundTopEdge());
        processor.incrementFrameCount();
        // Frame 4 is not a multiple of 3, yet it runs because the last result was above the
        // threshold.
        assertTrue(processor.shouldRunEdgeDetection());

        assertEquals(EdgeDetectionState.CONSECUTIVE_ABOVE_THRESHOLD_LIMIT_REACHED,
                processor.process(edges(90), 1000, 1200).state().state());
        // The second consecutive frame above 80 meets the limit of 2, and from then on frames are
        // skipped.
        assertTrue(processor.aboveThresholdCountAtLimit());
        assertFalse(processor.shouldRunEdgeDetection());

        // A low result after the limit is reported as below threshold, and detection stays on
        // every frame while the below-threshold run is counted.
        assertEquals(EdgeDetectionState.BELOW_THRESHOLD, processor.process(edges(20), 1000, 1200).state().state());
        assertTrue(processor.shouldRunEdgeDetection());
        assertEquals(EdgeDetectionState.CONSECUTIVE_BELOW_THRESHOLD_LIMIT_REACHED,
                processor.process(edges(20), 1000, 1200).state().state());
        // back to every nth frame (frame 5 of 3)
        assertFalse(processor.shouldRunEdgeDetection());
    }

    @Test
    public void theEdgesRectangleRunsFromTheirCornerOverTheirSize() {
        Rect rect = new EdgeDetectionServiceImpl(new Sdk()).edgesToRect(edges(50),
                Bitmap.createBitmap(1000, 1200, Bitmap.Config.ARGB_8888));

        // Rect takes left, top, right, bottom, so right is 100 + 300 and bottom is 50 + 600; the
        // 1000x1200 bitmap does not scale them.
        assertEquals(new Rect(100, 50, 400, 650), rect);
    }

    @Test
    public void beginningImmediatelyLooksAtEveryFrame() {
        EdgeDetectionProcessor processor = new EdgeDetectionProcessor(EdgeDetectionConfiguration.newBuilder()
                .frameFrequency(3).beginEdgesImmediately(true).build());
        // Frame 1 of 3 is not an nth frame, but beginEdgesImmediately makes detection run anyway.
        processor.incrementFrameCount();
        assertFalse(processor.isNthFrame());
        assertTrue(processor.shouldRunEdgeDetection());
    }
}
