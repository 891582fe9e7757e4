// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.Nullable;

import com.microblink.core.FloatType;

public final class PricingUtils {

    /** The value the native engine gives a price it did not read. */
    private static final float UNSET = -31000f;

    private PricingUtils() {
    }

    public static boolean valid(float price) {
        return !Float.isNaN(price) && !Float.isInfinite(price) && price != UNSET;
    }

    public static boolean valid(@Nullable FloatType price) {
        return price != null && valid(price.value());
    }
}
