/*
 * Immutable holder for the two values a lookup needs, a tax id that may be null and a non-null API
 * key, which the repository unpacks into the service call.
 */
package com.microblink.internal.services.abn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ABNLookupRequest {

    @Nullable
    private final String taxId;
    @NonNull
    private final String apiKey;

    /**
     * Stores both values as given; a null tax id is accepted here and passed on unchanged by the
     * repository.
     */
    public ABNLookupRequest(@Nullable String taxId, @NonNull String apiKey) {
        this.taxId = taxId;
        this.apiKey = apiKey;
    }

    @Nullable
    public String taxId() {
        return taxId;
    }

    @NonNull
    public String apiKey() {
        return apiKey;
    }

    @NonNull
    @Override
    public String toString() {
        return "ABNLookupRequest{" +
                "taxId='" + taxId + '\'' +
                ", apiKey='" + apiKey + '\'' +
                '}';
    }
}
