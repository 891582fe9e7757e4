/*
 * Chainable parameters for a free-text place search: query text, API key, search radius and an
 * optional location, each setter returning this. GoogleStoreServiceImpl sends query and apiKey as
 * they are and passes location and radius to GoogleServiceUtils.createQueryMap, which decides
 * which of the two become request parameters.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.Location;

public class GoogleQueryRequest {

    private String query;

    private String apiKey;

    /**
     * Only a value above zero is sent as a radius parameter; the default 0 or a negative value
     * sends none.
     */
    private int radius;

    /**
     * When null, no location parameter goes into the request.
     */
    @Nullable
    private Location location;

    public String query() {
        return query;
    }

    public GoogleQueryRequest query(final String query) {
        this.query = query;
        return this;
    }

    public String apiKey() {
        return apiKey;
    }

    public GoogleQueryRequest apiKey(final String apiKey) {
        this.apiKey = apiKey;
        return this;
    }

    public int radius() {
        return radius;
    }

    public GoogleQueryRequest radius(final int radius) {
        this.radius = radius;
        return this;
    }

    @Nullable
    public Location location() {
        return location;
    }

    public GoogleQueryRequest location(@Nullable final Location location) {
        this.location = location;
        return this;
    }

    @NonNull
    @Override
    public String toString() {
        return "GoogleQueryRequest{" +
               "query='" + query + '\'' +
               ", apiKey='" + apiKey + '\'' +
               ", radius=" + radius +
               ", location=" + location +
               '}';
    }
}
