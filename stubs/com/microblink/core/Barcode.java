// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A barcode found on a receipt: its text and the kind of value the text holds.
 */
public final class Barcode {

    @Nullable
    private final String text;

    @NonNull
    private final BarcodeType type;

    private Barcode(@NonNull Builder builder) {
        this.text = builder.text;
        this.type = builder.type;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public String text() {
        return text;
    }

    @NonNull
    public BarcodeType type() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Barcode)) return false;
        Barcode other = (Barcode) o;
        return Objects.equals(text, other.text) && type == other.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, type);
    }

    @NonNull
    @Override
    public String toString() {
        return "Barcode{text=" + text + ", type=" + type + "}";
    }

    public static final class Builder {

        @Nullable
        private String text;

        @NonNull
        private BarcodeType type = BarcodeType.Unknown;

        private Builder() {
        }

        @NonNull
        public Builder text(@Nullable String text) {
            this.text = text;
            return this;
        }

        @NonNull
        public Builder type(@NonNull BarcodeType type) {
            this.type = type;
            return this;
        }

        @NonNull
        public Barcode build() {
            return new Barcode(this);
        }
    }
}
