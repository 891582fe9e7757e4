// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the licence server's access token in memory and in private preferences.
 */
public final class AccessTokenManager {

    private static final String PREFERENCES = "com.microblink.core.AccessToken";
    private static final String UID = "uid";
    private static final String TOKEN = "token";

    @Nullable
    private static AccessTokenManager instance;

    @NonNull
    private final SharedPreferences preferences;

    @Nullable
    private volatile AccessToken current;

    private AccessTokenManager(@NonNull Context context) {
        preferences = Storage.get(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, PREFERENCES);
    }

    @NonNull
    public static synchronized AccessTokenManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AccessTokenManager(context);
        }
        return instance;
    }

    /** Whether a token is held or stored. */
    public boolean hasAccessToken() {
        return current != null || preferences.contains(TOKEN);
    }

    /** Reads the stored token into memory; without one, none is held. */
    public void loadAccessToken() {
        String token = preferences.getString(TOKEN, null);
        current = token == null ? null : new AccessToken(preferences.getString(UID, null), token);
    }

    /** Holds and stores the token. */
    public void currentAccessToken(@NonNull AccessToken accessToken) {
        current = accessToken;
        preferences.edit()
                .putString(UID, accessToken.uid())
                .putString(TOKEN, accessToken.token())
                .apply();
    }

    @Nullable
    public AccessToken currentAccessToken() {
        return current;
    }
}
