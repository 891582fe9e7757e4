// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/**
 * Private preferences by file name.
 */
public final class Storage {

    private Storage() {
    }

    @NonNull
    public static SharedPreferences get(@NonNull Context context, @NonNull String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
