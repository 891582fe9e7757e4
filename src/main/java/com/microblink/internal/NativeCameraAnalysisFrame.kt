/*
 * Adapts a CameraAnalysisFrame, whose image is split into Y, U and V planes, to NativeCameraFrame:
 * width, height and orientation are copied once at construction, and createNativeFrame hands each
 * plane to native code.
 */
package com.microblink.internal

import com.microblink.camera.CameraAnalysisFrame
import com.microblink.camera.Orientation

/**
 * Provides the native frame for a [CameraAnalysisFrame].
 *
 * @param frame the frame to wrap
 */
internal class NativeCameraAnalysisFrame(
    private val frame: CameraAnalysisFrame
): NativeCameraFrame() {

    /**
     * Each plane is passed with its own pixel stride and row stride, so the native side can read
     * planes whose bytes are not tightly packed.
     */
    private external fun initializeNativeCameraFrame(
        width: Int,
        height: Int,
        yPlaneBytes: ByteArray,
        yPixelStride: Int,
        yRowStride: Int,
        uPlaneBytes: ByteArray,
        uPixelStride: Int,
        uRowStride: Int,
        vPlaneBytes: ByteArray,
        vPixelStride: Int,
        vRowStride: Int,
        orientationCode: Int
    ): Long

    override val width: Int = frame.width

    override val height: Int = frame.height

    override val orientation: Orientation = frame.orientation

    /**
     * Reads the wrapped frame again rather than the cached properties; orientation is sent as its
     * intValue() code, and the native Long is returned unchanged.
     */
    override fun createNativeFrame(): Long = initializeNativeCameraFrame(
        width = frame.width,
        height = frame.height,
        yPlaneBytes = frame.yPlaneBytes,
        yPixelStride = frame.yPixelStride,
        yRowStride = frame.yRowStride,
        uPlaneBytes = frame.uPlaneBytes,
        uPixelStride = frame.uPixelStride,
        uRowStride = frame.uRowStride,
        vPlaneBytes = frame.vPlaneBytes,
        vPixelStride = frame.vPixelStride,
        vRowStride = frame.vRowStride,
        orientationCode = frame.orientation.intValue()
    )
}
