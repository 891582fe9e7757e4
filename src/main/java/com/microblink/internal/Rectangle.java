/*
 * Immutable value with four float fields set once in the constructor and read through getters; the
 * constructor stores the values as given, without range checks, so the caller decides whether they
 * are relative or in pixels.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

/**
 * A region by its left, top, width and height: relative (0 to 1) or in pixels.
 */
public final class Rectangle {

    private final float x;

    private final float y;

    private final float width;

    private final float height;

    public Rectangle(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    @NonNull
    @Override
    public String toString() {
        return "Rectangle{" +
            "x=" + x +
            ", y=" + y +
            ", width=" + width +
            ", height=" + height +
            '}';
    }
}
