// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera

/**
 * A captured picture: one contiguous image buffer.
 */
class CameraCaptureFrame(
    val width: Int,
    val height: Int,
    val orientation: Orientation,
    val bytes: ByteArray
)
