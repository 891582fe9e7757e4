/*
 * Request body for retailer identification that carries a list of text tokens, which Gson writes
 * under the "_json" key.
 */
package com.microblink.internal.services;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RawTextRetailerIdentificationRequest {

    @SerializedName("_json")
    private final List<String> tokens;

    public RawTextRetailerIdentificationRequest(@NonNull List<String> tokens) {
        // The list is kept by reference, so later changes by the caller show up in the serialized
        // body.
        this.tokens = tokens;
    }

    @NonNull
    @Override
    public String toString() {
        return "RetailerIdentificationRequest{" +
                "tokens=" + tokens +
                '}';
    }
}
