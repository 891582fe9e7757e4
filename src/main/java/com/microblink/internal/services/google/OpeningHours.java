package com.microblink.internal.services.google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a place's opening hours. Fields absent from the JSON keep their Java defaults:
 * false for openNow and null for both lists, so callers need null checks.
 */
public final class OpeningHours {


    /**
     * Is the place open now?
     */
    @SerializedName("open_now")
    private boolean openNow;


    /**
     * Strings representing the formatted opening hours for each day.
     */
    @SerializedName("weekday_text")
    private List<String> weekdayText;


    /**
     * Opening periods of the place.
     */
    @SerializedName("periods")
    private List<Periods> periods;


    /**
     * Returns false both when the place is closed and when the JSON had no open_now value.
     */
    public boolean isOpenNow() {
        return openNow;
    }

    public List<String> weekdayText() {
        return weekdayText;
    }

    public List<Periods> periods() {
        return periods;
    }


    @Override
    public String toString() {
        return "OpeningHours{" +
                "openNow=" + openNow +
                ", weekdayText=" + weekdayText +
                ", periods=" + periods +
                '}';
    }
}
