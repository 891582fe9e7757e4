// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.FloatType;
import com.microblink.core.StringType;

/**
 * Null-safe unwrapping and wrapping of typed values.
 */
public final class TypeValueUtils {

    private TypeValueUtils() {
    }

    @Nullable
    public static String value(@Nullable StringType type) {
        return type != null ? type.value() : null;
    }

    @Nullable
    public static String value(@Nullable StringType type, @Nullable String defaultValue) {
        String value = value(type);
        return value != null ? value : defaultValue;
    }

    public static float value(@Nullable FloatType type) {
        return type != null ? type.value() : 0;
    }

    public static float confidence(@Nullable StringType type) {
        return type != null ? type.confidence() : 0;
    }

    public static float confidence(@Nullable FloatType type) {
        return type != null ? type.confidence() : 0;
    }

    @NonNull
    public static StringType valueOf(@Nullable String value) {
        return new StringType(value);
    }

    @NonNull
    public static StringType valueOf(@Nullable String value, float confidence) {
        return new StringType(value, confidence);
    }

    @NonNull
    public static StringType valueOf(@Nullable String value, @Nullable Float confidence) {
        return new StringType(value, confidence != null ? confidence : 0);
    }

    @NonNull
    public static FloatType valueOf(float value, float confidence) {
        return new FloatType(value, confidence);
    }
}
