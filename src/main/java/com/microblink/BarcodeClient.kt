/*
 * Acts as a no-op barcode client whose methods only log through the given LogEvent and never scan
 * anything. Subclasses override recognize and close for real work. The companion offers a ready
 * NONE instance and a create factory that builds BarcodeClientImpl from ML Kit scanner options.
 */
package com.microblink

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.microblink.internal.BarcodeClientImpl
import com.microblink.logcat.LogEvent
import java.io.Closeable
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlin.jvm.JvmField

@Keep
open class BarcodeClient(private val events: LogEvent = LogEvent.NONE) : Closeable {

    override fun close() {
        events.debug { "Barcode client close" }
    }

    open fun recognize(
        bitmap: Bitmap,
        rotationDegree: Int
    ): Deferred<BarcodeResults> {
        events.debug { "Barcode empty recognize" }
        // The deferred is already complete, so await returns at once with no barcodes, no
        // exception and zero duration.
        return CompletableDeferred(BarcodeResults())
    }

    @Keep
    companion object {
        @Keep
        @JvmField
        val NONE: BarcodeClient = object : BarcodeClient() {}

        fun create(options: BarcodeScannerOptions, events: LogEvent = LogEvent.NONE): BarcodeClient {
            return BarcodeClientImpl(options, events)
        }
    }
}
