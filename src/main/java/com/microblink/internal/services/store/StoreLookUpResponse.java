/*
 * Wraps a store lookup reply on top of ServiceResponse: the JSON data array becomes a list of
 * StoreResult and the message key a string. Either getter returns null when its key was absent.
 */
package com.microblink.internal.services.store;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.internal.services.ServiceResponse;

import java.util.List;

public class StoreLookUpResponse extends ServiceResponse {

    /**
     * The Java name differs from the key, so only the annotation ties this list to data.
     */
    @SerializedName("data")
    private List<StoreResult> storeResult;

    @SerializedName("message")
    private String message;

    public @Nullable List<StoreResult> storeResult() {
        return storeResult;
    }

    public @Nullable String message() {
        return message;
    }

    @NonNull
    @Override
    public String toString() {
        return "StoreLookUpResponse{" +
                "storeResult=" + storeResult +
                ", message='" + message + '\'' +
                '}';
    }
}
