/*
 * Holds the nearby search reply as Gson reads it: the result list, the status text and a paging
 * token.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-filled nearby search reply.
 */
public final class NearbySearchResults {

    @SerializedName("results")
    private List<Result> results;
    @SerializedName("status")
    private String status;
    @SerializedName("next_page_token")
    private String nextPageToken;

    @NonNull
    @Override
    public String toString() {
        // Only the results and the status are printed; the paging token is left out.
        return "NearbySearchResults{" +
                "results=" + results +
                ", status='" + status + '\'' +
                '}';
    }
}
