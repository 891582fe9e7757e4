package com.microblink.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public abstract class ServiceResponse {

    @SerializedName("success")
    private boolean success = false;
    @SerializedName("uid")
    private int uid;
    @SerializedName("api_token")
    private String token;

    /**
     * @return true if the service call was successful
     */
    public boolean success() {
        return success;
    }

    /**
     * @return uid returned by the service
     */
    public int uid() {
        return uid;
    }

    /**
     * @return api token returned by the service
     */
    @Nullable
    public String token() {
        return token;
    }

    @Override
    public String toString() {
        return "ServiceResponse{" +
                "success=" + success +
                ", uid=" + uid +
                ", token='" + token + '\'' +
                '}';
    }
}
