/*
 * Refines a match-type winner through fuel-specific lookups in LegacyMerchantManager.
 * resolveMerchant picks one lookup, either by fuel match name or by fuel products on the receipt.
 * It then lays that result's name, banner id, channel and fuel fields over a copy of the winner.
 * If no lookup applies or the lookup returns null, the winner comes back unchanged.
 */
package com.microblink.internal.merchant.resolvers

import com.microblink.LegacyMerchantManager
import com.microblink.Receipt
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.utils.log

/**
 * This resolver is used to resolve fuel merchants.
 *
 * @property matchTypeWinner [com.microblink.internal.merchant.dto.Merchant.MatchTypeWinner] instance.
 * @property legacyMerchantManager [com.microblink.LegacyMerchantManager] instance.
 * @property receipt [com.microblink.Receipt] instance.
 */
internal class FuelMerchantResolver(
    private val matchTypeWinner: Merchant.MatchTypeWinner,
    private val legacyMerchantManager: LegacyMerchantManager,
    private val receipt: Receipt
) : MerchantResolver<Merchant.MatchTypeWinner> {

    /**
     * True only when the winner already carries a fuel banner id other than INVALID_BANNER_ID and
     * a non-empty fuel match name.
     */
    private fun isFuelMerchant(): Boolean {
        val merchantMatchNameIfFuel = matchTypeWinner.merchantMatchNameIfFuel
        val merchantMatchBannerIdIfFuel = matchTypeWinner.merchantMatchBannerIdIfFuel

        return merchantMatchBannerIdIfFuel != Merchant.INVALID_BANNER_ID && !merchantMatchNameIfFuel.isNullOrEmpty()
    }

    override fun resolveMerchant(): Merchant.MatchTypeWinner {
        // Branches are tried in order, so a winner with fuel match data is looked up by name even
        // if the receipt also lists fuel products. The banner-id lookup runs only as the fallback.
        val merchantResultIfFuel = when {
            isFuelMerchant() -> {
                log("Merchant Match Type Winner $matchTypeWinner is a Fuel Merchant")
                legacyMerchantManager.merchantForFuel(matchTypeWinner.name)
            }

            receipt.fuelTypeFoundInProducts() -> {
                log("Merchant Match Type Winner $matchTypeWinner has Fuel Banner Id")
                legacyMerchantManager.merchantBannerIdForFuel(matchTypeWinner.bannerId)
            }

            else -> {
                log("Merchant Match Type Winner $matchTypeWinner is not a Fuel Merchant")
                null
            }
        }

        return if (merchantResultIfFuel != null) {
            // Only the name falls back to the winner's own value. Banner id, channel and both fuel
            // fields are taken from the fuel result as they are.
            val merchantName = merchantResultIfFuel.name ?: matchTypeWinner.name
            val merchantBannerId = merchantResultIfFuel.bannerId

            val merchantMatchNameIfFuel = merchantResultIfFuel.merchantMatchNameIfFuel
            val merchantMatchBannerIdIfFuel = merchantResultIfFuel.merchantMatchBannerIdIfFuel

            matchTypeWinner.copy(
                name = merchantName,
                bannerId = merchantBannerId,
                channel = merchantResultIfFuel.channel,
                merchantMatchBannerIdIfFuel = merchantMatchBannerIdIfFuel,
                merchantMatchNameIfFuel = merchantMatchNameIfFuel
            )
        } else {
            matchTypeWinner
        }
    }
}
