/*
 * Holds a latitude and longitude that Gson reads from JSON keys "lat" and "lng", exposed
 * read-only.
 */
package com.microblink.internal.services.google;

import com.google.gson.annotations.SerializedName;

public final class LocationResponse {

    /**
     * If a key is missing from the JSON, Gson leaves that field at 0.0.
     */
    @SerializedName("lat") private double lat;
    @SerializedName("lng") private double lng;

    public double lat() {
        return lat;
    }

    public double lng() {
        return lng;
    }
}
