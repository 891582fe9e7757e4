package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * One day-and-time point of an opening period, filled by Gson from the "day" and "time" JSON
 * fields. When the JSON has no day, day stays 0.
 */
public class Hours {

    /**
     * The day of the week this entry applies to.
     */
    @SerializedName("day")
    private int day;

    /**
     * A time on the specified day.
     */
    @SerializedName("time")
    private String time;

    public int day() {
        return day;
    }

    public String time() {
        return time;
    }

    @NonNull
    @Override
    public String toString() {
        return "Hours{" +
               "day=" + day +
               ", time='" + time + '\'' +
               '}';
    }
}
