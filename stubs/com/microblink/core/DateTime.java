// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * The purchase date and time as read from a receipt.
 */
public class DateTime {

    @SerializedName("date")
    private final StringType date;

    @SerializedName("time")
    private final StringType time;

    public DateTime(@Nullable StringType date, @Nullable StringType time) {
        this.date = date;
        this.time = time;
    }

    @Nullable
    public StringType date() {
        return date;
    }

    @Nullable
    public StringType time() {
        return time;
    }

    @NonNull
    @Override
    public String toString() {
        return "DateTime{date=" + date + ", time=" + time + '}';
    }
}
