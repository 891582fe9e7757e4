/*
 * Mirrors one place in the service's JSON. Each field's SerializedName is the key used both when
 * the reply is read and when the object is written out again, so renaming an annotation changes
 * both.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One Google Places result, filled by Gson and serialized again for the native lookup, so every
 * key declared here reaches it.
 */
public final class Result {

    @SerializedName("name")
    private String name;
    @SerializedName("formatted_address")
    private String formattedAddress;
    @SerializedName("formatted_phone_number")
    private String formattedPhoneNumber;
    @SerializedName("international_phone_number")
    private String internationalPhoneNumber;
    /**
     * Geometry, opening hours and photos are nested objects that are read and written under their
     * own keys.
     */
    @SerializedName("geometry")
    private Geometry geometry;
    @SerializedName("place_id")
    private String placeId;
    @SerializedName("types")
    private List<String> types;
    @SerializedName("vicinity")
    private String vicinity;
    @SerializedName("opening_hours")
    private OpeningHours openingHours;
    @SerializedName("photos")
    private List<Photo> photos;
    @SerializedName("business_status")
    private String businessStatus;

    @NonNull
    @Override
    public String toString() {
        // The text form shows only the name, address and place id for logs; it is not what gets
        // serialized.
        return "Result{" +
                "name='" + name + '\'' +
                ", formattedAddress='" + formattedAddress + '\'' +
                ", placeId='" + placeId + '\'' +
                '}';
    }
}
