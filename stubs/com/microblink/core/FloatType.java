// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * A recognized number with the confidence it was read with.
 */
public class FloatType {

    @SerializedName("value")
    private float value;

    @SerializedName("confidence")
    private float confidence;

    public FloatType(float value) {
        this(value, 0);
    }

    public FloatType(float value, float confidence) {
        this.value = value;
        this.confidence = confidence;
    }

    public float value() {
        return value;
    }

    public float confidence() {
        return confidence;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FloatType)) return false;
        FloatType other = (FloatType) o;
        return Float.compare(other.value, value) == 0 && Float.compare(other.confidence, confidence) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Float.hashCode(value) + Float.hashCode(confidence);
    }

    /** The value alone: this text is what is sent to the servers. */
    @NonNull
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
