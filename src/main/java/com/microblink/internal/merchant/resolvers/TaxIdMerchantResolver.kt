package com.microblink.internal.merchant.resolvers

import com.microblink.internal.Sdk
import com.microblink.internal.merchant.ABNResultMapper
import com.microblink.internal.merchant.TaxMatch
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.mapper.TaxIdMerchantMapper
import com.microblink.internal.services.abn.ABNLookupRequest
import com.microblink.internal.services.abn.ABNRepository
import com.microblink.internal.services.abn.ABNServiceImpl
import com.microblink.logcat.LogcatManager

/**
 * Resolves a merchant from a tax match via the ABN lookup service, mapping any found result into a
 * tax-id merchant.
 */
internal class TaxIdMerchantResolver(
    private val sdk: Sdk,
    private val taxMatch: TaxMatch,
    private val rawResults: ArrayList<String>,
    private val mapper: TaxIdMerchantMapper = TaxIdMerchantMapper(),
) : MerchantResolver<Merchant.TaxIdMerchant> {
    override fun resolveMerchant(): Merchant.TaxIdMerchant? {
        // The completion event is logged after every lookup, found or not; no detection or a null
        // merchantResult makes this return null rather than a mapped merchant.
        return ABNRepository(ABNServiceImpl(), ABNResultMapper(sdk, rawResults))
            .executeLookupService(ABNLookupRequest(taxMatch.taxId(), "ABN_LOOKUP_GUID_PLACEHOLDER"))
            .also { LogcatManager.event().debug { "merchant detector: store merchant lookup using tax match : Completed" } }
            ?.merchantResult?.let { merchantResult -> mapper.transform(merchantResult) }
    }
}
