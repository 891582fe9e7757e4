// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.os.Build;

import androidx.annotation.NonNull;

public final class Emulators {

    private Emulators() {
    }

    /** The emulator the app runs on, told from the build's hardware and fingerprint, or "none". */
    @NonNull
    public static String emulator() {
        String hardware = String.valueOf(Build.HARDWARE);
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        if (hardware.contains("goldfish") || hardware.contains("ranchu")
                || fingerprint.startsWith("generic")) {
            return "android emulator";
        }
        if (hardware.contains("vbox86") || String.valueOf(Build.MANUFACTURER).contains("Genymotion")) {
            return "genymotion";
        }
        if (fingerprint.contains("robolectric")) {
            return "robolectric";
        }
        return "none";
    }
}
