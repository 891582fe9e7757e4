/*
 * Tells whether an amount is strictly positive, either as a raw float or as a FloatType unwrapped
 * by TypeValueUtils; zero and negative amounts give false.
 */
package com.microblink.internal;

import androidx.annotation.Nullable;

import com.microblink.core.FloatType;
import com.microblink.core.internal.TypeValueUtils;

public final class MoneyUtils {

    private MoneyUtils() {}

    public static boolean nonZero(@Nullable FloatType value) {
        return nonZero(TypeValueUtils.value(value));
    }

    public static boolean nonZero(final float value) {
        return value > 0;
    }

}
