/*
 * Carries a phone search reply as Gson fills it: the matched businesses and the total count, read
 * through plain accessors.
 */
package com.microblink.internal.services.yelp;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class YelpBusinessLookupResponse {

    /**
     * Null when the JSON lacks the key, and in any instance built directly with the no-argument
     * constructor.
     */
    @SerializedName("businesses") private List<Business> businesses;
    @SerializedName("total") private int total;

    public List<Business> businesses() {
        return businesses;
    }

    public int total() {
        return total;
    }

    @Override
    public String toString() {
        return "YelpBusinessLookupResponse{" + "businesses=" + businesses +
                ", total=" + total +
                '}';
    }
}
