/*
 * Builds a RawTextRetailerIdentificationRequest from the tokens it pulls out of the text.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.core.internal.Mapper;
import com.microblink.internal.services.RawTextRetailerIdentificationRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits the receipt's combined raw text into its whitespace-separated tokens, in order.
 */
public class RawTextRetailerRequestMapper implements Mapper<RawTextRetailerIdentificationRequest, String> {

    @NonNull
    @Override
    public RawTextRetailerIdentificationRequest transform(@NonNull String text) {
        final List<String> tokens = new ArrayList<>();
        // Trimming first keeps split from yielding a leading empty token, and an all-blank text
        // splits to one empty string that the check drops; "  Big  Mart\n12 " gives Big, Mart, 12.
        for (String token : text.trim().split("\\s+")) {
            if (!token.isEmpty()) {
                tokens.add(token);
            }
        }
        return new RawTextRetailerIdentificationRequest(tokens);
    }
}
