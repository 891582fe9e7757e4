/*
 * Holds the counters that decide when a frame goes to edge detection and how each detection is
 * classified. Callers bump frameCount per frame, ask shouldRunEdgeDetection, and pass the
 * detection to process. process updates the above and below streaks and the tracking flag that the
 * next shouldRunEdgeDetection reads. The methods that change or read these counters are
 * synchronized on the instance.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.EdgeDetection;
import com.microblink.EdgeDetectionConfiguration;
import com.microblink.EdgeDetectionResult;
import com.microblink.EdgeDetectionState;

/**
 * Counts frames and turns each edge detection into guidance for the caller. Until a frame's content
 * reaches the threshold, edges are looked for on every nth frame only; from then on on every frame,
 * until enough consecutive frames are above the threshold (edge detection stops, the receipt is in
 * view) or enough consecutive frames are below it (back to every nth frame).
 */
public final class EdgeDetectionProcessor {

    @NonNull
    private final EdgeDetectionConfiguration configuration;

    private int frameCount = 0;
    private int aboveThresholdCount = 0;
    private int belowThresholdCount = 0;
    /**
     * True while every frame is checked; beginEdgesImmediately starts in this state.
     */
    private boolean tracking;

    public EdgeDetectionProcessor(@NonNull EdgeDetectionConfiguration configuration) {
        this.configuration = configuration;
        this.tracking = configuration.beginEdgesImmediately();
    }

    public synchronized void incrementFrameCount() {
        frameCount++;
    }

    public int minimumEdgeBlurScore() {
        return configuration.minimumBlurScore();
    }

    /**
     * A frequency of 1 or less makes every frame the nth.
     */
    public synchronized boolean isNthFrame() {
        int frequency = configuration.frameFrequency();
        // With frequency 3, a frameCount of 3, 6 or 9 passes and 4 or 5 does not.
        return frequency <= 1 || frameCount % frequency == 0;
    }

    public synchronized boolean aboveThresholdCountAtLimit() {
        // A limit of 0 or less is reached from the start, so shouldRunEdgeDetection then never
        // returns true.
        return aboveThresholdCount >= configuration.framesAboveThresholdLimit();
    }

    public synchronized boolean shouldRunEdgeDetection() {
        // The above-limit check wins over tracking: with a limit of 3, after three consecutive
        // high frames this returns false even while tracking is on.
        return !aboveThresholdCountAtLimit() && (tracking || isNthFrame());
    }

    /**
     * @param width  width of the bitmap the edges were detected in
     * @param height height of the bitmap the edges were detected in
     */
    @NonNull
    public synchronized EdgeDetectionResult process(@NonNull EdgeDetection detection, int width, int height) {
        int state;
        // A frame counts as above only if edges were found and its content percent reaches the
        // threshold; with threshold 60, a content of 60 counts, and a frame with noEdgesFound
        // never does.
        if (!detection.noEdgesFound && detection.contentPercent >= configuration.edgeContentThreshold()) {
            tracking = true;
            belowThresholdCount = 0;
            aboveThresholdCount++;
            // The frame that brings the streak to the limit is itself reported as limit reached,
            // e.g. the third with a limit of 3.
            state = aboveThresholdCountAtLimit()
                    ? EdgeDetectionState.CONSECUTIVE_ABOVE_THRESHOLD_LIMIT_REACHED
                    : EdgeDetectionState.ABOVE_THRESHOLD;
        } else {
            aboveThresholdCount = 0;
            belowThresholdCount++;
            if (belowThresholdCount >= configuration.framesWithNoEdgesLimit()) {
                // The below streak restarts after reporting, so with a limit of 5 the state is
                // reported on the 5th, 10th and later consecutive low frames, and tracking falls
                // back to its starting value.
                belowThresholdCount = 0;
                tracking = configuration.beginEdgesImmediately();
                state = EdgeDetectionState.CONSECUTIVE_BELOW_THRESHOLD_LIMIT_REACHED;
            } else {
                state = EdgeDetectionState.BELOW_THRESHOLD;
            }
        }
        return new EdgeDetectionResult(new EdgeDetectionState(state),
                detection.rectangle(),
                detection.rectangleAsPercentange(width, height),
                detection.contentPercent,
                detection.foundTopEdge,
                detection.foundBottomEdge);
    }
}
