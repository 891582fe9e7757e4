/*
 * Bundles the nearby-search results gathered for one lookup into a single object that a
 * MerchantDetectionMapper can transform. The list reference is stored as given and stays null
 * until the fluent setter runs.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Object responsible for wrapping list of  {@link NearbySearchResults} results.
 *
 */
public class GoogleAreaSearchLookupResult {

    private List<NearbySearchResults> results;

    public GoogleAreaSearchLookupResult nearbySearchResults(List<NearbySearchResults> results) {
        this.results = results;
        return this;
    }

    public List<NearbySearchResults> nearbySearchResults() {
        return this.results;
    }

    @NonNull
    @Override
    public String toString() {
        return "GoogleAreaSearchLookupResult{" +
                "nearbySearchResults=" + results +
                '}';
    }
}
