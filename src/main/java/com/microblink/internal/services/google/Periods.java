package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * One opening period, made of an open point and a close point. Either may be null when the JSON
 * leaves it out.
 */
public class Periods {


    /**
     * Day and time describing when the place closes.
     */
    @SerializedName("close")
    private Hours close;


    /**
     * Day and time describing when the place opens.
     */
    @SerializedName("open")
    private Hours open;

    public Hours close() {
        return close;
    }

    public Hours open() {
        return open;
    }

    @NonNull
    @Override
    public String toString() {
        return "Periods{" +
               "close=" + close +
               ", open=" + open +
               '}';
    }
}
