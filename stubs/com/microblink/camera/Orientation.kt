// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera

/**
 * How the device was held when a frame was taken. [intValue] is the code native code receives,
 * the same code a hardware.orientation.Orientation frame of the same name hands over.
 */
enum class Orientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_LANDSCAPE_RIGHT,
    ORIENTATION_PORTRAIT_UPSIDE,
    ORIENTATION_UNKNOWN;

    fun intValue(): Int = ordinal
}
