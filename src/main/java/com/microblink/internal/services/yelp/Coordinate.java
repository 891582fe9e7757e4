/*
 * Gson reads the latitude and longitude keys into floats, which keep about seven significant
 * digits; a missing key leaves 0.
 */
package com.microblink.internal.services.yelp;

import com.google.gson.annotations.SerializedName;

public final class Coordinate {

    @SerializedName("latitude")
    private float latitude;

    @SerializedName("longitude")
    private float longitude;

    public float latitude() {
        return latitude;
    }

    public float longitude() {
        return longitude;
    }
}
