package com.microblink.internal.merchant

import com.microblink.internal.merchant.dto.Merchant

/**
 * Valid only with an address whose city, state and zip code are all present.
 */
fun Merchant.PhoneMerchant.valid(): Boolean{
    val physicalAddress = this.address ?: return false
    val hasCity = !physicalAddress.city.isNullOrBlank() // Also filters blank city
    // State and zip only need to be non-empty, so whitespace passes there.
    val hasState = !physicalAddress.state.isNullOrEmpty() // Also filters empty state
    val hasZipCode = !physicalAddress.zipCode.isNullOrEmpty() // Also filters empty zip code
    return hasCity && hasState && hasZipCode
}
