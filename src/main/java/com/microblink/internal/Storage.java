package com.microblink.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Static access to private SharedPreferences. The constructor throws, so even reflective
 * instantiation fails.
 */
@Keep
public final class Storage {

    private Storage() {
        throw new InstantiationError("Storage shouldn't be initialized");
    }

    @NonNull
    public static SharedPreferences get(@NonNull Context context, @NonNull String name) {
        // The name is the preferences file name. MODE_PRIVATE limits access to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

}
