// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services

import com.google.gson.annotations.SerializedName

/**
 * What the receipt tells of a merchant the other lookups did not find; sent as the long-tail
 * lookup's JSON body.
 */
data class LongTailMerchant(
    @SerializedName("merchant_match_guess") val merchantMatchGuess: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("zip_code") val zipCode: String? = null,
    @SerializedName("phone") val phone: String? = null
)
