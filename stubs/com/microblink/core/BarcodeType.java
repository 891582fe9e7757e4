// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

/**
 * The kind of value a barcode holds.
 */
public enum BarcodeType {
    Unknown,
    ContactInfo,
    Email,
    Isbn,
    Phone,
    Product,
    Sms,
    Text,
    Url,
    Wifi,
    Geo,
    CalendarEvent,
    DriverLicense
}
