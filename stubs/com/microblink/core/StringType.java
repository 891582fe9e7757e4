// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * A recognized text value with the confidence it was read with.
 */
public class StringType {

    public static final StringType EMPTY = new StringType("", 0);

    @SerializedName("value")
    private String value;

    @SerializedName("confidence")
    private float confidence;

    public StringType(@Nullable String value) {
        this(value, 0);
    }

    public StringType(@Nullable String value, float confidence) {
        this.value = value;
        this.confidence = confidence;
    }

    @Nullable
    public String value() {
        return value;
    }

    public float confidence() {
        return confidence;
    }

    /** Holds a non-empty value. */
    public boolean has() {
        return value != null && !value.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StringType)) return false;
        StringType other = (StringType) o;
        return Float.compare(other.confidence, confidence) == 0 && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, confidence);
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
