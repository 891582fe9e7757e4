package com.microblink.internal

import android.content.Context
import androidx.annotation.Keep
import androidx.startup.Initializer
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.common.Barcode.FORMAT_ALL_FORMATS
import com.microblink.BarcodeClient
import com.microblink.BarcodeManager
import com.microblink.logcat.LogcatManager
import com.microblink.logcat.internal.LoggingInitializer

/**
 * Initialize Barcode client. Default Barcode Scanner Options use all barcode formats;
 * other options can be provided through [BarcodeManager.Factory] or [BarcodeManager.initialize]
 */
@Keep
class BarcodeInitializer : Initializer<BarcodeClient> {
	override fun create(context: Context): BarcodeClient {
		// Errors from initialize are swallowed. client() is still returned, so what callers get
		// without setup depends on BarcodeManager.
		runCatching {
			BarcodeManager.initialize(
				options = option,
				event = LogcatManager.event()
			)
		}
		return BarcodeManager.client()
	}

	/**
	 * Logging is started first so that LogcatManager.event() is ready when create runs.
	 */
	override fun dependencies(): List<Class<LoggingInitializer>> {
		return listOf(LoggingInitializer::class.java)
	}

	/**
	 * Defaults to every format, wider than the twelve-format default of BarcodeClientImpl.
	 */
	private val option: BarcodeScannerOptions by lazy {
		BarcodeScannerOptions.Builder().setBarcodeFormats(FORMAT_ALL_FORMATS).build()
	}
}
