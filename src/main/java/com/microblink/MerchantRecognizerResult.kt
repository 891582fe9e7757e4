/*
 * Recognizer result that carries only the merchant's name.
 */
package com.microblink

public data class MerchantRecognizerResult (
    val name: String
) : RecognizerResult
