package com.microblink.internal

import com.microblink.core.Barcode
import com.microblink.core.BarcodeType
import com.microblink.barcode.recognizer.Barcode as BarcodeResult
import com.microblink.barcode.recognizer.BarcodeType as BarcodeResultType

/**
 * Keeps only the text and the mapped type of the detected barcode.
 */
internal fun BarcodeResult.toBarcode(): Barcode {
    return Barcode.newBuilder()
        .text(text())
        .type(type().toType())
        .build()
}

internal fun List<BarcodeResult>.toCodes(): List<Barcode> = map { it.toBarcode() }

/**
 * Maps each case to the case of the same name. The when has no else, so a new result type must be
 * mapped here before this compiles.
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
