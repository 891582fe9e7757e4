package com.microblink.internal.merchant.resolvers

import com.microblink.LegacyMerchantManager
import com.microblink.internal.merchant.dto.Merchant

/**
 * This resolver is used to resolve the merchant via the CSV merchant list.
 *
 * @property merchantMatchName merchant match name.
 * @property legacyMerchantManager [com.microblink.LegacyMerchantManager] instance.
 */
internal class CsvMerchantResolver(
    private val merchantMatchName: String,
    private val legacyMerchantManager: LegacyMerchantManager = LegacyMerchantManager.getInstance()
) : MerchantResolver<Merchant.CSVMerchant> {

    /**
     * Returns null when the lookup finds nothing or finds a result without a name. The fuel match
     * fields are copied unchanged.
     */
    override fun resolveMerchant(): Merchant.CSVMerchant? {
        val merchantResult = legacyMerchantManager.merchantResult(merchantMatchName)

        return if (merchantResult != null && merchantResult.name != null) {
            Merchant.CSVMerchant(
                name = merchantResult.name!!,
                bannerId = merchantResult.bannerId,
                merchantMatchBannerIdIfFuel = merchantResult.merchantMatchBannerIdIfFuel,
                merchantMatchNameIfFuel = merchantResult.merchantMatchNameIfFuel
            )
        } else {
            null
        }
    }
}
