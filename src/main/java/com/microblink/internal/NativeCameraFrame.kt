package com.microblink.internal

import com.microblink.camera.Orientation
import com.microblink.logcat.LogcatManager

/**
 * Abstract class which holds native pointer used to pass one camera frame from java camera to
 * native recognizers for processing.
 */
abstract class NativeCameraFrame {

    companion object {

        /**
         * Initial value of quality - it is guaranteed that this value will not be returned from
         * [frameQuality].
         */
        const val INITIAL_QUALITY = -1.0

        /**
         * Returned by frameQuality when the native quality call throws, so a failed query still
         * gives a non-negative value that is cached and not retried.
         */
        const val DEFAULT_QUALITY = 0.0

        /**
         * Zero marks that no native frame exists: before initializeNativePart, when
         * createNativeFrame returns zero, and after recycle.
         */
        const val INITIAL_NATIVE_POINTER = 0L

        /**
         * Loads the native library when the companion is first initialized, so the external
         * functions below can be linked.
         */
        init {
            NativeLibraryLoader.loadNativeLibrary()
        }
    }

    private var quality: Double = INITIAL_QUALITY
    private var contextNative: Long = INITIAL_NATIVE_POINTER

    abstract val width: Int
    abstract val height: Int
    abstract val orientation: Orientation

    protected abstract fun createNativeFrame(): Long

    /**
     * Returns false when createNativeFrame yields zero; frameQuality throws while the pointer
     * stays zero.
     */
    fun initializeNativePart(): Boolean {
        contextNative = createNativeFrame()
        return contextNative != INITIAL_NATIVE_POINTER
    }

    val nativeCameraFrame: Long
        get() = contextNative

    val frameQuality: Double
        @Throws(IllegalStateException::class)
        get() {
            // A negative value means the quality is not yet computed; the first read caches it,
            // and later reads skip the native call until recycle resets it.
            if (quality < 0) {
                if (contextNative != INITIAL_NATIVE_POINTER) {
                    quality = nativeFrameQuality(contextNative)
                } else {
                    throw IllegalStateException("Prior calling getFrameQuality make sure you have " +
                            "initialized native part of frame")
                }
            }
            return quality
        }

    /**
     * Frees the native frame once and resets both fields, so a second call does nothing and
     * frameQuality throws until initializeNativePart runs again.
     */
    fun recycle() {
        if (contextNative != INITIAL_NATIVE_POINTER) {
            nativeTerminate(contextNative)
            contextNative = INITIAL_NATIVE_POINTER
            quality = INITIAL_QUALITY
        }
    }


    /**
     * Errors from native termination, including a missing native method, are logged and swallowed,
     * so recycle still clears the pointer.
     */
    private fun nativeTerminate(context: Long) {
        try {
            terminateNativeCameraFrame(context)
        } catch (e: Throwable) {
            LogcatManager.event().exception { e }
        }

    }

    private fun nativeFrameQuality(context: Long): Double {
        return try {
            nativeGetCameraFrameQuality(context)
        } catch (e: Throwable) {
            LogcatManager.event().exception { e }
            DEFAULT_QUALITY
        }

    }

    @Throws(UnsatisfiedLinkError::class)
    private external fun nativeGetCameraFrameQuality(context: Long): Double

    @Throws(UnsatisfiedLinkError::class)
    private external fun terminateNativeCameraFrame(context: Long)
}
