/*
 * Converts barcode results from two sources into the core Barcode model. ML Kit scans go through
 * Codes.toBarcode, which keeps the scan timing, and recognizer Barcode values go through extension
 * functions.
 */
package com.microblink.internal

import com.microblink.BarcodeResults
import com.microblink.core.Barcode
import com.microblink.core.BarcodeType
import com.microblink.logcat.LogEvent
import kotlin.time.TimedValue
import com.google.mlkit.vision.barcode.common.Barcode as ScannedBarcode
import com.microblink.barcode.recognizer.Barcode as BarcodeResult
import com.microblink.barcode.recognizer.BarcodeType as BarcodeResultType

internal object Codes {

    /**
     * Keeps the raw value and the value type, mapped through [BarcodeTypeMapper], of each scanned
     * barcode, with the duration of the scan.
     */
    fun toBarcode(results: TimedValue<List<ScannedBarcode>>, event: LogEvent): BarcodeResults {
        // Entries map one to one and in order. An empty scan list gives an empty barcode list, and
        // the measured duration is still kept.
        val barcodes = results.value.map {
            Barcode.newBuilder()
                .text(it.rawValue)
                .type(BarcodeTypeMapper.from(it.valueType))
                .build()
        }
        event.debug { "Barcodes mapped ${barcodes.size}" }
        return BarcodeResults(barcodes = barcodes, duration = results.duration)
    }
}

/**
 * Copies the text and converts the type through toType.
 */
internal fun BarcodeResult.toBarcode(): Barcode {
    return Barcode.newBuilder()
        .text(text())
        .type(type().toType())
        .build()
}

/**
 * Keeps the list's order and size, so three results give three barcodes.
 */
internal fun List<BarcodeResult>.toCodes(): List<Barcode> = map { it.toBarcode() }

/**
 * As an expression body, this when must be exhaustive. Each recognizer type maps to the core type
 * of the same name, so a new recognizer constant fails compilation here until it is mapped.
 */
internal fun BarcodeResultType.toType(): BarcodeType = when (this) {
    BarcodeResultType.CalendarEvent -> BarcodeType.CalendarEvent
    BarcodeResultType.ContactInfo -> BarcodeType.ContactInfo
    BarcodeResultType.DriverLicense -> BarcodeType.DriverLicense
    BarcodeResultType.Email -> BarcodeType.Email
    BarcodeResultType.Geo -> BarcodeType.Geo
    BarcodeResultType.Isbn -> BarcodeType.Isbn
    BarcodeResultType.Phone -> BarcodeType.Phone
    BarcodeResultType.Product -> BarcodeType.Product
    BarcodeResultType.Sms -> BarcodeType.Sms
    BarcodeResultType.Text -> BarcodeType.Text
    BarcodeResultType.Unknown -> BarcodeType.Unknown
    BarcodeResultType.Url -> BarcodeType.Url
    BarcodeResultType.Wifi -> BarcodeType.Wifi
}
