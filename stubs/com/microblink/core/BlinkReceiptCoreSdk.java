// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Holds the application context once the SDK is initialized.
 */
public final class BlinkReceiptCoreSdk {

    @Nullable
    private static volatile Context applicationContext;

    private BlinkReceiptCoreSdk() {
    }

    public static void initialize(@NonNull Context context) {
        applicationContext = context.getApplicationContext() != null
                ? context.getApplicationContext()
                : context;
    }

    /** The application context, or null before initialize (unannotated: Kotlin callers decide). */
    public static Context applicationContext() {
        return applicationContext;
    }

    /** The package name of the given context's application; no initialize needed. */
    @Nullable
    public static String packageName(@Nullable Context context) {
        return context != null ? context.getPackageName() : null;
    }
}
