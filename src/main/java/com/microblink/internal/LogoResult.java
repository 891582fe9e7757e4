/*
 * Holds a detected merchant name and its score. Equality and hash use only the merchant, so two
 * results with the same merchant but different scores are equal and collapse into one entry in a
 * HashSet.
 */
package com.microblink.internal;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Logo detection result
 */
public final class LogoResult {
    private static final float LOGO_DETECTION_CONFIDENCE_MINIMUM = .5f;

    @Nullable
    public String merchant;

    // higher is better
    public float score;

    public LogoResult() {
    }

    public LogoResult(@Nullable String merchant) {
        this.merchant = merchant;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LogoResult that = (LogoResult) o;
        return Objects.equals(merchant, that.merchant);
    }

    @Override
    public int hashCode() {
        return Objects.hash(merchant);
    }

    /**
     * The test is strict, so a score of exactly 0.5 fails it.
     */
    public boolean aboveConfidenceThreshold() {
        return score > LOGO_DETECTION_CONFIDENCE_MINIMUM;
    }

    @Override
    public String toString() {
        return "LogoResult{" +
                "merchant='" + merchant + '\'' +
                ", score=" + score +
                '}';
    }
}
