/*
 * A mutable latitude and longitude pair whose setters return this so calls chain; both stay 0.0
 * until set.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

/**
 * Location value.
 */
public class Location {

    private double lat;

    private double lon;

    public double latitude() {
        return lat;
    }

    public double longitude() {
        return lon;
    }

    public Location latitude(double lat) {
        this.lat = lat;
        return this;
    }

    public Location longitude(double lon) {
        this.lon = lon;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "Location{" +
                "lat=" + lat +
                ", lon=" + lon +
                '}';
    }
}
