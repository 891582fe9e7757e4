/*
 * Holds the process-wide detector factory. initialize replaces it, and detector asks the installed
 * factory, or a fresh default one when none is set.
 */
package com.microblink.internal

import androidx.annotation.Keep

import com.microblink.logcat.LogEvent

@Keep
internal class BarcodeDetectorManager {

    @Keep
    interface Factory {
        fun detector(): BarcodeDetector
    }

    @Keep
    companion object {

        @JvmField
        var instance: Factory? = null

        @JvmStatic
        @JvmOverloads
        internal fun initialize(
            event: LogEvent = LogEvent.NONE,
            factory: Factory = BarcodeDetectorFactory(event)
        ) {
            instance = factory
        }

        @JvmStatic
        fun detector(): BarcodeDetector = (instance ?: BarcodeDetectorFactory()).detector()
    }
}
