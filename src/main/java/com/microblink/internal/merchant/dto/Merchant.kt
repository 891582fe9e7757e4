/*
 * Models a merchant found on a receipt as a sealed family of immutable data classes, one per
 * lookup path. Each subtype fixes its MerchantSource in the superclass call, except
 * MatchTypeWinner, which takes the source as a parameter and can also list several sources. Every
 * subtype overrides name, and bannerId falls back to INVALID_BANNER_ID whenever a subtype gets no
 * banner.
 */
package com.microblink.internal.merchant.dto

/**
 * Holds receipt [Merchant] data.
 */
sealed class Merchant(
    open val name: String,
    open val bannerId: Int = INVALID_BANNER_ID,
    open val source: MerchantSource
) {

    companion object {
        /**
         * Marks an unknown banner; callers should compare bannerId against this constant before
         * treating it as a real id.
         */
        const val INVALID_BANNER_ID = -1
    }

    /**
     * Passes no bannerId, so the base default applies and bannerId is always INVALID_BANNER_ID.
     */
    data class TaxIdMerchant(
        override val name: String,
        val state: String? = null,
        val zipCode: String? = null
    ) : Merchant(name = name, source = MerchantSource.ABN)

    /**
     * The fuel fields are null when absent, unlike MatchTypeWinner, where
     * merchantMatchBannerIdIfFuel defaults to -1.
     */
    data class CSVMerchant(
        override val name: String,
        override val bannerId: Int = INVALID_BANNER_ID,
        val merchantMatchBannerIdIfFuel: Int? = null,
        val merchantMatchNameIfFuel: String? = null
    ) : Merchant(name, bannerId, MerchantSource.CSV)

    /**
     * bannerId is pinned to INVALID_BANNER_ID and callers cannot set it.
     */
    data class LongTailMerchant(
        override val name: String
    ) : Merchant(
        name = name,
        bannerId = INVALID_BANNER_ID,
        source = MerchantSource.LONG_TAIL_MERCHANT_LOOKUP
    )

    /**
     * confidence is 0f when the lookup supplies no score.
     */
    data class RawTextBasedLookup(
        override val name: String,
        override val bannerId: Int = INVALID_BANNER_ID,
        val confidence: Float = 0f
    ) : Merchant(name, bannerId, MerchantSource.RAW_TEXT_RETAILER)

    data class ProductLookupMerchant(
        override val name: String,
        override val bannerId: Int = INVALID_BANNER_ID,
        val confidence: Float = 0f
    ) : Merchant(name, bannerId, MerchantSource.PRODUCT_LOOKUP_MERCHANT)

    /**
     * The Yelp and Google fields stay null unless the phone lookup filled them.
     */
    data class PhoneMerchant(
        override val name: String,
        override val bannerId: Int = INVALID_BANNER_ID,
        val channel: String? = null,
        val channelConfidence: Float = 0f,
        val storeNumber: Int? = null,
        val address: MerchantAddress? = null,
        val mallName: String? = null,
        val yelpId: String? = null,
        val googleVicinity: String? = null,
        val googlePlaceId: String? = null,
        val googleFormattedAddress: String? = null
    ) : Merchant(name, bannerId, MerchantSource.PHONE)

    /**
     * Here channel comes before bannerId, so positional arguments differ from PhoneMerchant, and a
     * null confidence means no score rather than 0f.
     */
    data class LogoMerchant(
        override val name: String,
        val channel: String? = null,
        override val bannerId: Int = INVALID_BANNER_ID,
        val confidence: Float? = null
    ) : Merchant(name, bannerId, MerchantSource.LOGO)

    /**
     * The only subtype whose source is passed in rather than fixed, so it can carry any
     * MerchantSource. merchantMatchBannerIdIfFuel defaults to -1, the same value as
     * INVALID_BANNER_ID, while CSVMerchant uses null for that field.
     */
    data class MatchTypeWinner(
        override val name: String,
        override val bannerId: Int = INVALID_BANNER_ID,
        override val source: MerchantSource,
        val merchantMatchBannerIdIfFuel: Int = INVALID_BANNER_ID,
        val merchantMatchNameIfFuel: String? = null,
        val channel: String? = null,
        val channelConfidence: Float = 0f,
        val storeNumber: Int? = null,
        val address: MerchantAddress? = null,
        val mallName: String? = null,
        val yelpId: String? = null,
        val googleVicinity: String? = null,
        val googlePlaceId: String? = null,
        val googleFormattedAddress: String? = null,
        val state: String? = null,
        val zipCode: String? = null,
        val confidence: Float = 0f,
        val sourceCollection: List<MerchantSource> = emptyList()
    ) : Merchant(name, bannerId, source)

}
