/*
 * Contract for a timer with start and stop whose measured span is read through duration.
 * SummaryStats implements it.
 */
package com.microblink.internal.services.summary;

public interface StatsTimer {
    void start();

    void stop();

    long duration();
}
