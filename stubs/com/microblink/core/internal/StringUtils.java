// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.Nullable;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isNullOrEmpty(@Nullable CharSequence value) {
        return value == null || value.length() == 0;
    }
}
