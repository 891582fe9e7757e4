/*
 * One call turns a details string into a candidate list that is never null.
 */
package com.microblink.internal.candidate;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Parses recognized "details" text into candidates.
 */
public interface CandidateParser {

    @NonNull
    List<Candidate> parse(@NonNull String details);
}
