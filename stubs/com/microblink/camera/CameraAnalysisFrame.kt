// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera

/**
 * A preview frame for analysis: three YUV 4:2:0 planes, each with its pixel and row stride.
 */
class CameraAnalysisFrame(
    val width: Int,
    val height: Int,
    val orientation: Orientation,
    val yPlaneBytes: ByteArray,
    val yPixelStride: Int,
    val yRowStride: Int,
    val uPlaneBytes: ByteArray,
    val uPixelStride: Int,
    val uRowStride: Int,
    val vPlaneBytes: ByteArray,
    val vPixelStride: Int,
    val vRowStride: Int
)
