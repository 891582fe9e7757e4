/*
 * Translates an ML Kit barcode value-type integer into BarcodeType. Twelve types map one to one,
 * and any other value, such as Barcode.TYPE_UNKNOWN, becomes BarcodeType.Unknown.
 */
package com.microblink.internal

import com.google.mlkit.vision.barcode.common.Barcode
import com.microblink.core.BarcodeType

internal object BarcodeTypeMapper {
	fun from(value: Int): BarcodeType {
		// Matching is on the raw type integer, so the barcode's format never affects the result.
		return when (value) {
			Barcode.TYPE_CONTACT_INFO -> BarcodeType.ContactInfo
			Barcode.TYPE_EMAIL -> BarcodeType.Email
			Barcode.TYPE_ISBN -> BarcodeType.Isbn
			Barcode.TYPE_PHONE -> BarcodeType.Phone
			Barcode.TYPE_PRODUCT -> BarcodeType.Product
			Barcode.TYPE_SMS -> BarcodeType.Sms
			Barcode.TYPE_TEXT -> BarcodeType.Text
			Barcode.TYPE_URL -> BarcodeType.Url
			Barcode.TYPE_WIFI -> BarcodeType.Wifi
			Barcode.TYPE_GEO -> BarcodeType.Geo
			Barcode.TYPE_CALENDAR_EVENT -> BarcodeType.CalendarEvent
			Barcode.TYPE_DRIVER_LICENSE -> BarcodeType.DriverLicense
			else -> BarcodeType.Unknown
		}
	}
}
