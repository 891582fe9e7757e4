// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.microblink.core.Storage;

import java.util.UUID;

public final class Devices {

    private static final String PREFERENCES = "com.microblink.core.Devices";
    private static final String IDFV = "idfv";

    private Devices() {
    }

    /** An id for this install, made once and kept in private preferences. */
    @NonNull
    public static synchronized String idfv(@NonNull Context context) {
        SharedPreferences preferences = Storage.get(context, PREFERENCES);
        String id = preferences.getString(IDFV, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(IDFV, id).apply();
        }
        return id;
    }
}
