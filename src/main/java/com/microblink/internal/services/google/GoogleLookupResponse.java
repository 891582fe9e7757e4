/*
 * Gson model for a store lookup reply: the JSON "results" array becomes a list of Result objects,
 * or null if the key is missing.
 */
package com.microblink.internal.services.google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response model for Google store lookup service
 */
public final class GoogleLookupResponse {
    @SerializedName("results")
    private List<Result> results;

    public List<Result> results() {
        return results;
    }

    @Override
    public String toString() {
        return "GoogleLookupResponse{" +
                "results=" + results +
                '}';
    }
}
