/*
 * Four rotations of a frame (portrait, the two landscapes and upside-down portrait) plus an
 * unknown value.
 */
package com.microblink;

/**
 * How a frame or image is oriented, as the SDK reports it.
 */
public enum CameraOrientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_LANDSCAPE_RIGHT,
    ORIENTATION_PORTRAIT_UPSIDE_DOWN,
    ORIENTATION_UNKNOWN
}
