// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The token the licence server hands out, with the device id it belongs to.
 */
public final class AccessToken {

    @Nullable
    private final String uid;
    @NonNull
    private final String token;

    public AccessToken(@Nullable String uid, @NonNull String token) {
        this.uid = uid;
        this.token = token;
    }

    @Nullable
    public String uid() {
        return uid;
    }

    @NonNull
    public String token() {
        return token;
    }
}
