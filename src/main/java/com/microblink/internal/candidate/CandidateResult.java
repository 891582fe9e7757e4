/*
 * Pairs the two lists built by CandidateCalculatorImpl.result(): every candidate whose confidence
 * reached the threshold, and the subset whose name contains the cafeteria or food court phrase.
 */
package com.microblink.internal.candidate;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * result provider class for candidate calculator
 */
public class CandidateResult {
    private final List<Candidate> acceptedCandidates;
    private final List<Candidate> acceptedIfNoMatch;

    /**
     * Keeps the given list references without copying them, so later changes to those lists show
     * through the accessors.
     */
    CandidateResult(@NonNull List<Candidate> acceptedCandidates,
                    @NonNull List<Candidate> acceptedIfNoMatch) {
        this.acceptedCandidates = acceptedCandidates;
        this.acceptedIfNoMatch = acceptedIfNoMatch;
    }

    public List<Candidate> acceptedCandidates() {
        return acceptedCandidates;
    }

    public List<Candidate> acceptedIfNoMatch() {
        return acceptedIfNoMatch;
    }

    @NonNull
    @Override
    public String toString() {
        return "CandidateResult{" +
                "acceptedCandidates=" + acceptedCandidates +
                ", acceptedIfNoMatch=" + acceptedIfNoMatch +
                '}';
    }
}
