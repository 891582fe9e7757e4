// Replaces the maker's barcode library (com.microblink.barcode.recognizer): only the members this SDK calls.
package com.microblink.barcode.recognizer

/**
 * One decoded barcode: its text and the kind of value the text holds.
 */
class Barcode(private val text: String?, private val type: BarcodeType) {

    fun text(): String? = text

    fun type(): BarcodeType = type

    override fun toString(): String = "Barcode(text=$text, type=$type)"
}
