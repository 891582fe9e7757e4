/*
 * Runs an ML Kit barcode scan on a bitmap, suspending until the scanner task completes, and times
 * the scan. The timed codes then go to Codes.toBarcode. Failures from scanning or conversion are
 * logged and returned inside BarcodeResults instead of being thrown.
 */
package com.microblink.internal

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.common.InputImage
import com.microblink.BarcodeResults
import com.microblink.logcat.LogEvent
import kotlin.time.TimeSource
import kotlin.time.TimedValue
import kotlinx.coroutines.tasks.await

internal class BarcodeServiceImpl(
	private val scanner: BarcodeScanner,
	private val event: LogEvent = LogEvent.NONE
) : BarcodeService {

	override suspend fun recognize(bitmap: Bitmap, rotationDegree: Int): BarcodeResults {
		event.debug { "Bitmap Rotation Degrees $rotationDegree" }
		// This check sits outside runCatching, so a rotation of 45 throws IllegalStateException,
		// while 0, 270 or -90 pass.
		check(value = rotationDegree % 90 == 0) {
			"Rotation degree should be a multiple of 90"
		}
		return runCatching {
			TimeSource.Monotonic.markNow().let { timing ->
				val codes = scanner.process(InputImage.fromBitmap(bitmap, rotationDegree)).await()
				event.debug {
					"Barcode processed ${codes.size}"
				}
				TimedValue(value = codes, duration = timing.elapsedNow())
			}
		}.mapCatching {
			Codes.toBarcode(results = it, event = event)
		}.onFailure {
			event.exception { it }
		}.getOrElse {
			event.exception { it }
			BarcodeResults(exception = it)
		}
	}

}
