package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Holds a list of place responses, a lookup response, or both, along with the phone number the
 * search was made for. Any field may be null until it is set.
 */
public class GooglePlacesResult {

    /**
     *  Google Place Response
     *  Contains information about a specific place
     */
    private List<GooglePlaceResponse> responses;

    /**
     * Google Lookup Response
     * Contains a list with all locations near a specific place
     */
    private GoogleLookupResponse response;

    /**
     * phoneNumber
     * The phone number that we are looking stores for
     */
    private String phoneNumber;


    @Nullable
    public GoogleLookupResponse response() {
        return response;
    }

    /**
     * Package-private, so only code in this package can attach the lookup response.
     */
    GooglePlacesResult response(final GoogleLookupResponse response) {
        this.response = response;
        return this;
    }

    public String phoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public List<GooglePlaceResponse> responses() {
        return responses;
    }

    public GooglePlacesResult responses(@Nullable final List<GooglePlaceResponse> responses) {
        this.responses = responses;
        return this;
    }

    public GooglePlacesResult phoneNumber(final String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "GooglePlacesResult{" +
               "responses=" + responses +
               ", response=" + response +
               ", number='" + phoneNumber + '\'' +
               '}';
    }
}
