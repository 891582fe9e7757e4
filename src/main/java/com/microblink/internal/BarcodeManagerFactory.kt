/*
 * Supplies a BarcodeManager.Factory that builds one BarcodeClientImpl lazily from its options and
 * log event; the defaults are all barcode formats and no logging.
 */
package com.microblink.internal

import androidx.annotation.Keep
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_ALL_FORMATS
import com.microblink.BarcodeClient
import com.microblink.BarcodeManager
import com.microblink.logcat.LogEvent

@Keep
class BarcodeManagerFactory(
	val options: BarcodeScannerOptions = BarcodeScannerOptions.Builder()
		.setBarcodeFormats(FORMAT_ALL_FORMATS).build(),
	val event: LogEvent = LogEvent.NONE
) : BarcodeManager.Factory {
	private val client: BarcodeClient by lazy {
		BarcodeClientImpl(options = options, event = event)
	}

	override fun client(): BarcodeClient {
		// Every call returns the same client built on first access, but the debug message is
		// logged on every call.
		return client.also {
			event.debug { "Barcode client created" }
		}
	}
}
