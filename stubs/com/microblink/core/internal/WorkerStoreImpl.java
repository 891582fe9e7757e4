// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Key-value store for the payloads of background work, kept in the given secure storage.
 */
public final class WorkerStoreImpl {

    @NonNull
    private final SharedPreferences preferences;

    public WorkerStoreImpl(@NonNull Context context, @NonNull SecureStorage storage, @NonNull String name) {
        preferences = storage.storage(context, name, true);
    }

    /** Stores the payload under the key; true when it reached the disk. */
    @SuppressLint("ApplySharedPref")
    public boolean store(@NonNull String key, @NonNull String data) {
        return preferences.edit().putString(key, data).commit();
    }

    /** The payload stored under the key, or null. */
    @Nullable
    public String data(@NonNull String key) {
        return preferences.getString(key, null);
    }

    @SuppressLint("ApplySharedPref")
    public void delete(@NonNull String key) {
        preferences.edit().remove(key).commit();
    }
}
