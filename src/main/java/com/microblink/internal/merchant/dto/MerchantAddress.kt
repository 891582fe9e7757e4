/*
 * Holds optional address parts and renders them as one line.
 */
package com.microblink.internal.merchant.dto

data class MerchantAddress(
    val street: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zipCode: String? = null,
    val country: String? = null
){
    /**
     * Order is street, city, state, zip, country; a null part is skipped but its space remains, so
     * all nulls yield four spaces.
     */
    fun toFormattedAddress(): String {
        return buildString {
            street?.let { append(it) }
            append(" ")
            city?.let { append(it) }
            append(" ")
            state?.let { append(it) }
            append(" ")
            zipCode?.let { append(it) }
            append(" ")
            country?.let { append(it) }
        }
    }
}
