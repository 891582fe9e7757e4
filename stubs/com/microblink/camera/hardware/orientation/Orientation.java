// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.orientation;

/**
 * How the device was held when a frame was taken. A frame hands its orientation to the native part
 * as its position in this list.
 */
public enum Orientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_LANDSCAPE_RIGHT,
    ORIENTATION_PORTRAIT_UPSIDE,
    ORIENTATION_UNKNOWN
}
