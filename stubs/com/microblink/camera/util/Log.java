// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.util;

/**
 * The camera library's logger; writes to {@link android.util.Log}.
 */
public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
