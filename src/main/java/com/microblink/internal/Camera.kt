/*
 * Supplies a camera-frame API whose base implementation does nothing: each method returns
 * INITIALIZE (0), returns FRAME_QUALITY (0.0) or has an empty body. The companion's create picks
 * between the shared no-op NONE and a CameraSdk, so callers hold one Camera type either way.
 * Camera1 frames arrive as one byte array, and camera2 frames arrive as separate Y, U and V
 * buffers with strides.
 */
package com.microblink.internal

import androidx.annotation.Keep
import com.microblink.core.internal.Emulators
import com.microblink.core.internal.Processor
import com.microblink.logcat.LogcatManager
import java.nio.ByteBuffer

@Keep
open class Camera {

    @Keep
    companion object {
        @JvmField
        val NONE: Camera = object : Camera() {}

        /**
         * Returned when no frame was created, and CameraSdk also returns it when its native call
         * fails.
         */
        const val INITIALIZE: Long = 0L

        const val FRAME_QUALITY: Double = 0.0

        // x86 processors get the no-op camera instead of the native one
        fun create(processor: Processor): Camera =
            if (processor.x86()) {
                // also logs the emulator name and then returns NONE unchanged.
                NONE.also {
                    LogcatManager.event().debug { "x86 emulator=${Emulators.emulator()}" }
                }
            } else {
                // Gets the current event logger so that native failures caught inside CameraSdk
                // are reported.
                CameraSdk(LogcatManager.event())
            }
    }

    open fun initializeCamera1Frame(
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
    ): Long = INITIALIZE

    open fun terminateCamera1Frame(nativePtr: Long) {}

    open fun camera1FrameQuality(nativePtr: Long): Double = FRAME_QUALITY

    open fun terminateCamera2Frame(nativePtr: Long) {}

    open fun camera2FrameQuality(nativePtr: Long): Double = FRAME_QUALITY

    open fun initializeCamera2Frame(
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
    ): Long = INITIALIZE
}
