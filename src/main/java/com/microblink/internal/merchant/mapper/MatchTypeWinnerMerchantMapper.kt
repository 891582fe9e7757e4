/*
 * Merges several merchant votes into one MatchTypeWinner. The transform starts from the first
 * vote's identity. It then walks every vote in list order, copying type-specific fields onto a
 * copy of the winner, so a later vote of a type overwrites fields that an earlier vote set.
 */
package com.microblink.internal.merchant.mapper

import com.microblink.core.internal.Mapper
import com.microblink.internal.merchant.dto.Merchant

/**
 * This mapper maps a list of [com.microblink.internal.merchant.dto.Merchant] to a [com.microblink.internal.merchant.dto.Merchant.MatchTypeWinner] object.
 */
class MatchTypeWinnerMerchantMapper : Mapper<Merchant.MatchTypeWinner, List<Merchant>> {

    /**
     * Requires a non-empty list: first() throws NoSuchElementException on an empty one. The first
     * vote alone supplies name, source and bannerId; every vote's source goes into
     * sourceCollection.
     */
    override fun transform(merchantVotes: List<Merchant>): Merchant.MatchTypeWinner {
        val merchantSources = merchantVotes.map { it.source }
        val firstMerchant = merchantVotes.first()
        var merchant = Merchant.MatchTypeWinner(
            name = firstMerchant.name,
            source = firstMerchant.source,
            sourceCollection = merchantSources,
            bannerId = firstMerchant.bannerId
        )

        // List order decides conflicts. RawTextBasedLookup and ProductLookupMerchant both write
        // confidence, so votes [rawText 0.6, product 0.9] give 0.9, and the reversed order gives
        // 0.6. Any other subtype leaves the winner unchanged.
        merchantVotes.forEach {
            when (it) {
                is Merchant.LogoMerchant -> {
                    // The elvis operator keeps the earlier channel and confidence when the logo
                    // vote lacks them, unlike the phone branch.
                    merchant = merchant.copy(
                        channel = it.channel ?: merchant.channel,
                        channelConfidence = it.confidence ?: merchant.channelConfidence
                    )
                }

                is Merchant.PhoneMerchant -> {
                    // Every field except channel is replaced outright, so null values from the
                    // phone vote clear whatever an earlier vote had set.
                    merchant = merchant.copy(
                        channel = it.channel ?: merchant.channel,
                        channelConfidence = it.channelConfidence,
                        storeNumber = it.storeNumber,
                        mallName = it.mallName,
                        yelpId = it.yelpId,
                        googleVicinity = it.googleVicinity,
                        googlePlaceId = it.googlePlaceId,
                        googleFormattedAddress = it.googleFormattedAddress,
                        address = it.address
                    )
                }

                is Merchant.TaxIdMerchant -> {
                    merchant = merchant.copy(
                        state = it.state,
                        zipCode = it.zipCode
                    )
                }

                is Merchant.RawTextBasedLookup -> {
                    merchant = merchant.copy(
                        confidence = it.confidence
                    )
                }

                is Merchant.ProductLookupMerchant -> {
                    merchant = merchant.copy(
                        confidence = it.confidence
                    )
                }

                else -> {
                    // no-op
                }
            }
        }

        return merchant
    }
}
