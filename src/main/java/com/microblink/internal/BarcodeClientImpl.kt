/*
 * Runs barcode detection on bitmaps off the main thread and returns each result as a Deferred.
 * Each recognize launches an async job on the IO dispatcher inside a scope built on a supervisor
 * job. The ML Kit scanner and the BarcodeServiceImpl wrapping it are created only when a job first
 * uses them. close shuts the scope and releases the scanner only if it was built.
 */
package com.microblink.internal

import android.graphics.Bitmap
import androidx.annotation.Keep
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.microblink.BarcodeClient
import com.microblink.BarcodeResults
import com.microblink.core.internal.CloseableCoroutineScope
import com.microblink.logcat.LogEvent
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * Barcode client implementation backed by the ML Kit barcode scanner.
 *
 * @param options Optional [BarcodeScannerOptions] to override the scanner configuration.
 *   Defaults to the common 1D and 2D formats, without QR codes.
 * @param event Log events
 */
@Keep
internal class BarcodeClientImpl(
  private val options: BarcodeScannerOptions = BarcodeScannerOptions
    .Builder()
    .setBarcodeFormats(
      Barcode.FORMAT_CODE_128,
      Barcode.FORMAT_CODE_39,
      Barcode.FORMAT_CODE_93,
      Barcode.FORMAT_CODABAR,
      Barcode.FORMAT_EAN_13,
      Barcode.FORMAT_EAN_8,
      Barcode.FORMAT_ITF,
      Barcode.FORMAT_UPC_A,
      Barcode.FORMAT_UPC_E,
      Barcode.FORMAT_PDF417,
      Barcode.FORMAT_AZTEC,
      Barcode.FORMAT_DATA_MATRIX
    )
    .build(),
  private val event: LogEvent = LogEvent.NONE
) : BarcodeClient() {

  /**
   * With a SupervisorJob, one recognition that throws does not cancel sibling recognitions;
   * Main.immediate is overridden with IO by recognize.
   */
  private val parent = SupervisorJob()
  private val scope = CloseableCoroutineScope(parent + Dispatchers.Main.immediate)

  /**
   * Keeping the Lazy itself lets close test isInitialized without forcing the scanner into
   * existence.
   */
  private val lazyClient = lazy { BarcodeScanning.getClient(options) }
  private val client: BarcodeScanner by lazyClient
  private val service: BarcodeService by lazy { BarcodeServiceImpl(client, event) }

  override fun recognize(
    bitmap: Bitmap,
    rotationDegree: Int
  ): Deferred<BarcodeResults> {
    // runCatching covers only launching the job: failures inside the async block are held by the
    // Deferred and surface on await; launch failures are logged, then rethrown.
    return runCatching {
      scope.async(Dispatchers.IO) {
        service.recognize(bitmap, rotationDegree).also {
          event.debug { it.toString() }
        }
      }
    }.onFailure {
      event.exception {
        it
      }
    }.getOrThrow()
  }

  override fun close() {
    // Failures while closing are logged and swallowed, so close never throws.
    runCatching {
      event.debug { "Closing scope for Barcode Client" }
      scope.close()
      // The scanner exists only once a recognize has created it.
      if (lazyClient.isInitialized()) client.close()
    }.onFailure {
      event.exception {
        it
      }
    }
  }
}
