/*
 * Adapts a CameraCaptureFrame to NativeCameraFrame: width, height and orientation are copied at
 * construction, and createNativeFrame passes the frame's single byte buffer to native code.
 */
package com.microblink.internal

import com.microblink.camera.CameraCaptureFrame
import com.microblink.camera.Orientation

/**
 * Provides the native frame for a [CameraCaptureFrame].
 *
 * @param frame the frame to wrap
 */
internal class NativeCameraCaptureFrame(
    private val frame: CameraCaptureFrame
): NativeCameraFrame() {

    private external fun initializeNativeCameraFrame(
        width: Int,
        height: Int,
        imgBuffer: ByteArray,
        orientationCode: Int
    ): Long

    override val width: Int = frame.width

    override val height: Int = frame.height

    override val orientation: Orientation = frame.orientation

    /**
     * Unlike the analysis frame, the image is sent as one buffer with no plane strides, and
     * orientation is sent as its intValue() code.
     */
    override fun createNativeFrame(): Long = initializeNativeCameraFrame(
        width = frame.width,
        height = frame.height,
        imgBuffer = frame.bytes,
        orientationCode = frame.orientation.intValue()
    )
}
