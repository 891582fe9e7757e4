// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.Nullable;

/**
 * The licence server's answer: whether the key is accepted, and then the access token and device id.
 */
public final class LicenseResponse {

    private boolean success;
    @Nullable private String token;
    @Nullable private String id;

    public LicenseResponse() {
    }

    public boolean success() {
        return success;
    }

    @Nullable
    public String token() {
        return token;
    }

    @Nullable
    public String id() {
        return id;
    }
}
