/*
 * Factory that builds one BarcodeDetectorImpl on first request and returns that same instance on
 * every later call.
 */
package com.microblink.internal

import com.microblink.logcat.LogEvent

internal class BarcodeDetectorFactory(private val events: LogEvent = LogEvent.NONE) : BarcodeDetectorManager.Factory {

    private val detector: BarcodeDetector by lazy {
        BarcodeDetectorImpl(events)
    }

    override fun detector(): BarcodeDetector = detector
}
