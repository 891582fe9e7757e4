/*
 * Gson model for a place's geometry: it fills location from the JSON "location" key, and
 * location() returns null when that key was absent.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * Geometry of a place, holding its location.
 *
 */
public class Geometry {
    @SerializedName("location")
    private LocationResponse location;

    public LocationResponse location() {
        return location;
    }

    @NonNull
    @Override
    public String toString() {
        return "Geometry{" +
                "location=" + location +
                '}';
    }
}
