package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.microblink.internal.services.lookup.StoreLookupRequest;

import java.util.concurrent.Callable;

/**
 * Callable that runs a {@link GoogleNearbyService} lookup for a single request
 *
 */
public class GoogleNearbySearchCallable implements Callable<NearbySearchResults> {

    /**
     * Stays fixed, so every run of call() sends the same request.
     */
    @NonNull
    private final StoreLookupRequest request;

    /**
     * Constructor sets the {@link StoreLookupRequest}
     *
     * @param request specified {@link StoreLookupRequest}
     */
    GoogleNearbySearchCallable(@NonNull StoreLookupRequest request) {
        this.request = request;
    }

    /**
     * Runs the nearby search for the request.
     *
     * @return the {@link NearbySearchResults} object
     */
    @NonNull
    @Override
    public NearbySearchResults call() {
        // A fresh service for each call, so each run keeps its own list of calls. Other instances
        // cannot cancel it.
        return new GoogleNearbyServiceImpl().execute(request);
    }

    @NonNull
    @Override
    public String toString() {
        return "GoogleNearbySearchCallable{" +
                "request=" + request +
                '}';
    }
}
