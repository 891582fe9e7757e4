/*
 * Holds a width and height pair that is set once at construction and exposed through read-only
 * accessors and toString.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

public class SizeCompat {

    /**
     * Static factory with the same effect as calling the constructor.
     */
    public static SizeCompat create(int width, int height) {
        return new SizeCompat(width, height);
    }

    private final int width;

    private final int height;

    public SizeCompat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @NonNull
    @Override
    public String toString() {
        return "SizeCompat{" +
            "width=" + width +
            ", height=" + height +
            '}';
    }

}
