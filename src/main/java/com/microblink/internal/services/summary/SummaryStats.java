/*
 * Collects timing figures for a scan session: a frame counter, an overall timer handed to a
 * StatsResults through the StatsTimer methods, and a running total and count of OCR timings from
 * which averageOcrTime derives a mean. The constructor calls reset, so stats is never null.
 */
package com.microblink.internal.services.summary;

import androidx.annotation.Nullable;

import com.microblink.StatsResults;

public final class SummaryStats implements StatsTimer {

    private int frameCount;
    private StatsResults stats;

    private long totalOcrTimings;
    private int ocrTimingCount;

    @Nullable
    private StatsResults ocrTimer;

    public SummaryStats() {
        reset();
    }

    /**
     * Zeroes the counters and replaces the overall timer. It leaves a running OCR timer in place.
     */
    public void reset() {
        this.frameCount = 0;
        this.stats = StatsResults.create();

        this.ocrTimingCount = 0;
        this.totalOcrTimings = 0;
    }

    public void incrementFrameCount() {
        frameCount++;
    }

    int frameCount() {
        return frameCount;
    }

    /**
     * Integer division drops the remainder, so three timings totalling 100 give 33. The count
     * rises at startOcrTimer but the total only at endOcrTimer, so a timing still running counts
     * in the divisor but not in the sum.
     */
    long averageOcrTime() {
        if (ocrTimingCount != 0L) {
            return totalOcrTimings / ocrTimingCount;
        }
        return 0L;
    }

    @Override
    public void start() {
        stats.start();
    }

    @Override
    public void stop() {
        stats.end();
    }

    @Override
    public long duration() {
        return stats.duration();
    }


    public void startOcrTimer() {
        // A second start before an end reuses the same timer and calls start on it again, while
        // the count still rises by one.
        if (ocrTimer == null) {
            ocrTimer = new StatsResults();
        }
        ocrTimingCount++;

        ocrTimer.start();
    }

    public void endOcrTimer() {
        if (ocrTimer != null) {
            ocrTimer.end();
            totalOcrTimings += ocrTimer.duration();
        }
        // Cleared after every end so the next start makes a new timer. An end with no start before
        // it adds nothing.
        ocrTimer = null;
    }

    @Override
    public String toString() {
        return "SummaryStats{" +
                "frameCount=" + frameCount +
                ", stats=" + stats +
                ", totalOcrTimings=" + totalOcrTimings +
                ", ocrTimingCount=" + ocrTimingCount +
                '}';
    }

}
