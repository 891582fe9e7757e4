// Replaces the maker's barcode library (com.microblink.barcode.recognizer): only the members this SDK calls.
package com.microblink.barcode.recognizer

import android.graphics.Bitmap
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.microblink.logcat.LogEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.await
import com.google.mlkit.vision.barcode.common.Barcode as ScannedBarcode

/**
 * Scans bitmaps for the barcode formats of its options, off the calling thread.
 */
class BarcodeClient private constructor(
    private val options: BarcodeScannerOptions,
    private val events: LogEvent
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val scanner: BarcodeScanner by lazy { BarcodeScanning.getClient(options) }

    /**
     * Completes with the barcodes found, or with the scanner's error (for example a rotation other
     * than 0, 90, 180 or 270).
     */
    fun recognize(bitmap: Bitmap, rotationDegree: Int): Deferred<BarcodeResults> = scope.async {
        val codes = scanner.process(InputImage.fromBitmap(bitmap, rotationDegree)).await()
        events.debug { "Barcodes found ${codes.size}" }
        BarcodeResults(codes.map { Barcode(it.rawValue, type(it.valueType)) })
    }

    private fun type(valueType: Int): BarcodeType = when (valueType) {
        ScannedBarcode.TYPE_CONTACT_INFO -> BarcodeType.ContactInfo
        ScannedBarcode.TYPE_EMAIL -> BarcodeType.Email
        ScannedBarcode.TYPE_ISBN -> BarcodeType.Isbn
        ScannedBarcode.TYPE_PHONE -> BarcodeType.Phone
        ScannedBarcode.TYPE_PRODUCT -> BarcodeType.Product
        ScannedBarcode.TYPE_SMS -> BarcodeType.Sms
        ScannedBarcode.TYPE_TEXT -> BarcodeType.Text
        ScannedBarcode.TYPE_URL -> BarcodeType.Url
        ScannedBarcode.TYPE_WIFI -> BarcodeType.Wifi
        ScannedBarcode.TYPE_GEO -> BarcodeType.Geo
        ScannedBarcode.TYPE_CALENDAR_EVENT -> BarcodeType.CalendarEvent
        ScannedBarcode.TYPE_DRIVER_LICENSE -> BarcodeType.DriverLicense
        else -> BarcodeType.Unknown
    }

    companion object {
        fun create(options: BarcodeScannerOptions, events: LogEvent): BarcodeClient =
            BarcodeClient(options, events)
    }
}
