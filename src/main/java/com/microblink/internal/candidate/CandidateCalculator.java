package com.microblink.internal.candidate;

import androidx.annotation.NonNull;

import com.microblink.OnCompleteListener;

/**
 *
 * this interface is for finding the candidates from the recognition result.
 *
 * Main responsibilities of an CandidateCalculator implementation:
 *
 *  1. keeps track of the occurrence of candidate over multiple frames.
 *  2. combined the confidence of each candidate over multiple frames.
 *  3. return the candidates based on the occurrence and combined confidence.
 */
public interface CandidateCalculator {

    /**
     * Records one sighting of the candidate; the listener is called when that name has been seen
     * often enough.
     */
    void update(@NonNull Candidate candidate, @NonNull OnCompleteListener<Candidate> listener);

    /**
     * Builds the result from every sighting recorded so far.
     */
    @NonNull
    CandidateResult result();
}
