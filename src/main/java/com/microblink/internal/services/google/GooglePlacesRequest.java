/*
 * Mutable, chainable holder for a places lookup: an API key, a list of place ids and an optional
 * phone number. Each setter stores its argument and returns this, so the fields can be set in any
 * order within one expression and read back through the same-named getters.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class GooglePlacesRequest {

    private String apiKey;

    private List<String> placesId;

    @Nullable
    private String phoneNumber;

    public String apiKey() {
        return apiKey;
    }

    public GooglePlacesRequest apiKey(final String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    /**
     * Package-private, so only code in this package reads the id list; the list reference is
     * stored and returned exactly as passed in.
     */
    List<String> placesId() {
        return placesId;
    }

    public GooglePlacesRequest placesId(final List<String> placesId) {
        this.placesId = placesId;
        return this;
    }

    /**
     * Passing null clears the number, and toString then prints it as 'null' inside the quotes.
     */
    public GooglePlacesRequest phoneNumber(@Nullable final String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Nullable
    public String phoneNumber() {
        return phoneNumber;
    }

    @NonNull
    @Override
    public String toString() {
        return "GooglePlacesRequest{" +
               "apiKey='" + apiKey + '\'' +
               ", placesId=" + placesId +
               ", number='" + phoneNumber + '\'' +
               '}';
    }
}
