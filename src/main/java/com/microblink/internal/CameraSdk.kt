/*
 * Connects Camera to native code through JNI. Each override calls its private external counterpart
 * inside runCatching. When that call throws, the override logs the Throwable through events and
 * returns the base class default: INITIALIZE, FRAME_QUALITY, or nothing for terminate. A failing
 * native call therefore looks to callers like the no-op camera instead of an exception.
 * runCatching catches any Throwable, which includes the UnsatisfiedLinkError raised when a native
 * symbol cannot be resolved.
 */
package com.microblink.internal

import androidx.annotation.Keep
import com.microblink.logcat.LogEvent
import java.nio.ByteBuffer

@Keep
class CameraSdk(
    val events: LogEvent = LogEvent.NONE
) : Camera() {

    override fun initializeCamera1Frame(
        frameAnalyzersPtr: Long,
        width: Int,
        height: Int,
        imgBuffer: ByteArray,
        focused: Boolean,
        moving: Boolean,
        orientationCode: Int,
        roiX: Float,
        roiY: Float,
        roiW: Float,
        roiH: Float
    ): Long = runCatching {
        // Arguments are forwarded in the same order without change, including the
        // region-of-interest floats.
        initializeNativeCamera1Frame(
            frameAnalyzersPtr,
            width, height,
            imgBuffer, focused, moving, orientationCode,
            roiX, roiY, roiW, roiH
        )
    }.getOrElse {
        // The lambda hands the caught Throwable to the logger.
        events.exception { it }
        // A failure returns 0, the same value the no-op camera gives, so callers cannot tell the
        // two cases apart.
        Camera.INITIALIZE
    }

    override fun terminateCamera1Frame(nativePtr: Long) {
        runCatching {
            // A failure here is logged and not rethrown, so releasing a frame does not throw back
            // to the caller.
            terminateNativeCamera1Frame(nativePtr)
        }.onFailure { events.exception { it } }
    }

    override fun camera1FrameQuality(nativePtr: Long): Double = runCatching {
        // A failure gives 0.0, the same result as the no-op camera.
        nativeGetCamera1FrameQuality(nativePtr)
    }.getOrElse {
        events.exception { it }
        Camera.FRAME_QUALITY
    }

    override fun terminateCamera2Frame(nativePtr: Long) {
        runCatching {
            terminateNativeCamera2Frame(nativePtr)
        }.onFailure { events.exception { it } }
    }

    override fun camera2FrameQuality(nativePtr: Long): Double = runCatching {
        nativeGetCamera2FrameQuality(nativePtr)
    }.getOrElse {
        events.exception { it }
        Camera.FRAME_QUALITY
    }

    override fun initializeCamera2Frame(
        frameAnalyzersPtr: Long,
        width: Int,
        height: Int,
        focused: Boolean,
        deviceMoving: Boolean,
        orientationCode: Int,
        roiX: Float,
        roiY: Float,
        roiW: Float,
        roiH: Float,
        yBuffer: ByteBuffer,
        yBufferRowStride: Int,
        yBufferPixelStride: Int,
        uBuffer: ByteBuffer,
        uBufferRowStride: Int,
        uBufferPixelStride: Int,
        vBuffer: ByteBuffer,
        vBufferRowStride: Int,
        vBufferPixelStride: Int
    ): Long = runCatching {
        // Each plane is passed as a buffer followed by its row stride and pixel stride, in Y, U, V
        // order, and the native signature expects exactly that order.
        initializeNativeCamera2Frame(
            frameAnalyzersPtr,
            width, height,
            focused, deviceMoving, orientationCode,
            roiX, roiY, roiW, roiH,
            yBuffer, yBufferRowStride, yBufferPixelStride,
            uBuffer, uBufferRowStride, uBufferPixelStride,
            vBuffer, vBufferRowStride, vBufferPixelStride
        )
    }.getOrElse {
        events.exception { it }
        Camera.INITIALIZE
    }

    /**
     * The external declarations are private, so native code is reached only through the guarded
     * overrides above.
     */
    private external fun initializeNativeCamera1Frame(
        frameAnalyzersPtr: Long,
        width: Int,
        height: Int,
        imgBuffer: ByteArray,
        focused: Boolean,
        moving: Boolean,
        orientationCode: Int,
        roiX: Float,
        roiY: Float,
        roiW: Float,
        roiH: Float
    ): Long

    private external fun terminateNativeCamera1Frame(nativePtr: Long)

    private external fun nativeGetCamera1FrameQuality(nativePtr: Long): Double

    private external fun initializeNativeCamera2Frame(
        frameAnalyzersPtr: Long,
        width: Int,
        height: Int,
        focused: Boolean,
        deviceMoving: Boolean,
        orientationCode: Int,
        roiX: Float,
        roiY: Float,
        roiW: Float,
        roiH: Float,
        yBuffer: ByteBuffer,
        yBufferRowStride: Int,
        yBufferPixelStride: Int,
        uBuffer: ByteBuffer,
        uBufferRowStride: Int,
        uBufferPixelStride: Int,
        vBuffer: ByteBuffer,
        vBufferRowStride: Int,
        vBufferPixelStride: Int
    ): Long

    private external fun terminateNativeCamera2Frame(nativePtr: Long)

    private external fun nativeGetCamera2FrameQuality(nativePtr: Long): Double
}
