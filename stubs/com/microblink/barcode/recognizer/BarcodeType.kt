// Replaces the maker's barcode library (com.microblink.barcode.recognizer): only the members this SDK calls.
package com.microblink.barcode.recognizer

/**
 * The kind of value a barcode holds.
 */
enum class BarcodeType {
    CalendarEvent,
    ContactInfo,
    DriverLicense,
    Email,
    Geo,
    Isbn,
    Phone,
    Product,
    Sms,
    Text,
    Unknown,
    Url,
    Wifi
}
