/*
 * Gson-mapped box of corner coordinates, each corner a LocationResponse read from the JSON key of
 * the same name. A corner missing from the response stays null, and the class offers only getters.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class Viewport {


    @SerializedName("northeast")
    private LocationResponse northeast;

    @SerializedName("southwest")
    private LocationResponse southwest;

    /**
     * southeast and northwest are mapped too, so a response carrying only northeast and southwest
     * leaves these two null.
     */
    @SerializedName("southeast")
    private LocationResponse southeast;

    @SerializedName("northwest")
    private LocationResponse northwest;

    public LocationResponse northeast() {
        return northeast;
    }

    public LocationResponse southwest() {
        return southwest;
    }

    public LocationResponse southeast() {
        return southeast;
    }

    public LocationResponse northwest() {
        return northwest;
    }

    @NonNull
    @Override
    public String toString() {
        return "Viewport{" +
                "northeast=" + northeast +
                ", southwest=" + southwest +
                ", southeast=" + southeast +
                ", northwest=" + northwest +
                '}';
    }
}
