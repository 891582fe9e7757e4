// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Hands out preferences by name, encrypted or plain.
 */
public interface SecureStorage {

    @NonNull
    SharedPreferences storage(@NonNull Context context, @NonNull String name, boolean encrypted);
}
