// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class PackageUtils {

    private PackageUtils() {
    }

    /** The host app's version name, or null when the package manager doesn't know it. */
    @Nullable
    public static String versionName(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
