// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.Nullable;

import com.microblink.logcat.LogcatManager;

/** Error logging for the services. */
public final class Timberland {

    private Timberland() {
    }

    public static void e(@Nullable Throwable throwable) {
        if (throwable != null) {
            LogcatManager.event().exception(() -> throwable);
        }
    }

    public static void e(@Nullable String message) {
        LogcatManager.event().debug(() -> String.valueOf(message));
    }
}
