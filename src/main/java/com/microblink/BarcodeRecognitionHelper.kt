/*
 * Runs barcode recognition in the background and delivers the result to a callback. Each
 * detectBarcode call starts its own coroutine on the held scope. That is Dispatchers.IO by
 * default, so onResult runs on that scope's thread and not on the main thread. close cancels the
 * scope, so calls made after it never start.
 */
package com.microblink

import android.graphics.Bitmap
import com.microblink.logcat.LogcatManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BarcodeRecognitionHelper @JvmOverloads constructor(
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
) {

    fun detectBarcode(bitmap: Bitmap, onResult: (BarcodeResults) -> Unit) {
        coroutineScope.launch {
            // Failures are logged and turned into a result carrying the error, so onResult still
            // runs.
            val result = try {
                // The rotation is fixed at 0; this helper offers no way to pass another.
                BlinkReceiptSdk.sdk().recognizeBarcodes(bitmap, 0)
            } catch (ex: Exception) {
                LogcatManager.event().exception { ex }
                BarcodeResults(exception = ex)
            }
            onResult(result)
        }
    }

    fun close() {
        coroutineScope.cancel()
    }
}
