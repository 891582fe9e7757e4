// Replaces the maker's barcode library (com.microblink.barcode.recognizer): only the members this SDK calls.
package com.microblink.barcode.recognizer

/**
 * The barcodes found in one image; none by default.
 */
class BarcodeResults(private val barcodes: List<Barcode> = emptyList()) {

    fun barcodes(): List<Barcode> = barcodes

    override fun toString(): String = "BarcodeResults(barcodes=$barcodes)"
}
