/*
 * Runs barcode recognition through a lazily built client. It returns an already completed empty
 * result when the client is absent, gives back null or throws.
 */
package com.microblink.internal

import android.graphics.Bitmap

import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode
import com.microblink.barcode.recognizer.BarcodeClient
import com.microblink.barcode.recognizer.BarcodeResults
import com.microblink.logcat.LogEvent

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

internal class BarcodeDetectorImpl(private val events: LogEvent = LogEvent.NONE) : BarcodeDetector {

    /**
     * Built on first use with all formats enabled; stays null when the client class cannot be
     * loaded.
     */
    private val client: BarcodeClient? by lazy {
        if (BarcodeDetector.inClassPath) {
            val options = BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS).build()
            BarcodeClient.create(options, events)
        } else {
            null
        }
    }

    override fun recognize(bitmap: Bitmap, rotationDegree: Int): Deferred<BarcodeResults?> {
        return try {
            if (client != null) {
                client?.recognize(bitmap, rotationDegree) ?: CompletableDeferred(BarcodeResults())
            } else {
                events.debug { "Barcode client not in class path" }
                CompletableDeferred(BarcodeResults())
            }
        } catch (throwable: Throwable) {
            events.exception { throwable }
            CompletableDeferred(BarcodeResults())
        }
    }
}
