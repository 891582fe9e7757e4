package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Response model representing GooglePlace lookup result.
 *
 */
public class GooglePlaceResponse {

    /**
     * Gson fills this from the single "result" object. It stays null when the key is absent.
     */
    @SerializedName("result")
    private Result result;

    public Result result() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "GooglePlaceResponse{" +
                "result=" + result +
                '}';
    }
}
