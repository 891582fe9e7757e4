/*
 * Builds a TaxIdMerchant with name, state and zip from a merchant result, or null when the result
 * has no name.
 */
package com.microblink.internal.merchant.mapper

import com.microblink.core.internal.Mapper
import com.microblink.internal.merchant.MerchantResult
import com.microblink.internal.merchant.dto.Merchant

/**
 * This mapper maps a [MerchantResult] to a [Merchant.TaxIdMerchant] object.
 */
class TaxIdMerchantMapper : Mapper<Merchant.TaxIdMerchant, MerchantResult> {

    override fun transform(source: MerchantResult): Merchant.TaxIdMerchant? {
        // The null check gates the whole object; state and zip may still be null.
        return if (source.name != null) {
            Merchant.TaxIdMerchant(
                name = source.name!!,
                state = source.state,
                zipCode = source.zip
            )
        } else null
    }
}
