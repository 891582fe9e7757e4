/*
 * Builds a fraud payload by copying the given string map and adding the screen-found flag and the
 * merchant confidence as strings. It also adds the merchant detection map, but only when that map
 * has entries.
 */
package com.microblink.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;

import java.util.HashMap;
import java.util.Map;

public final class FraudMapper implements Mapper<Map<String, Object>, Map<String, String>> {

    private final boolean screenFound;
    @Nullable
    private final Map<String, String> merchantDetectionResults;
    private final float merchantConfidence;

    public FraudMapper(boolean screenFound, float merchantConfidence, @Nullable Map<String, String> merchantDetectionResults) {
        this.screenFound = screenFound;
        this.merchantConfidence = merchantConfidence;
        this.merchantDetectionResults = merchantDetectionResults;
    }

    @NonNull
    @Override
    public Map<String, Object> transform(@NonNull Map<String, String> from) {
        // Works on a copy so the caller's map is not modified; any existing "found_screen" or
        // "merchant_confidence" entries are overwritten.
        Map<String, Object> to = new HashMap<>(from);

        to.put("found_screen", Boolean.toString(screenFound));
        to.put("merchant_confidence", String.valueOf(merchantConfidence));

        // A null or empty detection map adds no "merchant_detection" key at all. When present,
        // that key holds a nested map, not a string.
        if (!CollectionUtils.isNullOrEmpty(merchantDetectionResults)) {
            to.put("merchant_detection", merchantDetectionResults);
        }

        return to;
    }
}
