/*
 * Converts a merchant detection's lookup result into a PhoneMerchant and gathers its location
 * fields into a MerchantAddress. transform delegates to mapMerchant only when a result is present.
 */
package com.microblink.internal.merchant.mapper

import com.microblink.core.internal.Mapper
import com.microblink.internal.merchant.MerchantDetection
import com.microblink.internal.merchant.MerchantResult
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.dto.MerchantAddress

/**
 * This mapper maps a [com.microblink.internal.merchant.MerchantDetection] to a [com.microblink.internal.merchant.dto.Merchant.PhoneMerchant] object.
 */
class PhoneMerchantMapper : Mapper<Merchant.PhoneMerchant, MerchantDetection> {

    /**
     * A missing name becomes an empty string. The address object is built even when every location
     * field is null.
     */
    private fun mapMerchant(merchantResult: MerchantResult): Merchant.PhoneMerchant {
        return Merchant.PhoneMerchant(
            name = merchantResult.name.orEmpty(),
            bannerId = merchantResult.bannerId,
            channel = merchantResult.channel,
            channelConfidence = merchantResult.channelConfidence,
            storeNumber = merchantResult.storeNumber,
            address = MerchantAddress(
                street = merchantResult.street,
                city = merchantResult.city,
                state = merchantResult.state,
                zipCode = merchantResult.zip,
                country = merchantResult.country
            ),
            mallName = merchantResult.mallName,
            yelpId = merchantResult.yelpId,
            googleVicinity = merchantResult.googleVicinity,
            googlePlaceId = merchantResult.googlePlaceId,
            googleFormattedAddress = merchantResult.googleFormattedAddress,
        )
    }

    /**
     * Returns null when the detection carries no merchantResult, so callers must handle an absent
     * phone merchant.
     */
    override fun transform(source: MerchantDetection): Merchant.PhoneMerchant? {
        return source.merchantResult?.let(::mapMerchant)
    }
}
