/*
 * Keeps a process-wide Factory in the companion and hands out barcode clients through it.
 * initialize replaces the stored factory, by default with one built from the scanner options and
 * logger. client() asks the stored factory for a client.
 */
package com.microblink

import androidx.annotation.Keep
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.microblink.internal.BarcodeManagerFactory
import com.microblink.logcat.LogEvent
import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Keep
class BarcodeManager {

    @Keep
    fun interface Factory {
        fun client(): BarcodeClient
    }

    @Keep
    companion object {
        @JvmField
        var instance: Factory? = null

        @JvmStatic
        @JvmOverloads
        internal fun initialize(
            options: BarcodeScannerOptions,
            event: LogEvent = LogEvent.NONE,
            factory: Factory = BarcodeManagerFactory(options, event)
        ) {
            instance = factory
        }

        @JvmStatic
        fun client(): BarcodeClient {
            // The fallback factory is not stored, so each call without initialize builds a new
            // one.
            val factoryImpl = instance ?: BarcodeManagerFactory()
            return factoryImpl.client()
        }
    }
}
