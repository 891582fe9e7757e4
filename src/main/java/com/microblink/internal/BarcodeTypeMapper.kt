package com.microblink.internal

import com.microblink.core.BarcodeType

internal object BarcodeTypeMapper {
	/**
	 * Any code outside 1 to 12, including 0 and negatives, maps to Unknown.
	 */
	fun from(value: Int): BarcodeType {
		return when (value) {
			1 -> BarcodeType.ContactInfo
			2 -> BarcodeType.Email
			3 -> BarcodeType.Isbn
			4 -> BarcodeType.Phone
			5 -> BarcodeType.Product
			6 -> BarcodeType.Sms
			7 -> BarcodeType.Text
			8 -> BarcodeType.Url
			9 -> BarcodeType.Wifi
			10 -> BarcodeType.Geo
			11 -> BarcodeType.CalendarEvent
			12 -> BarcodeType.DriverLicense
			else -> BarcodeType.Unknown
		}
	}
}
