/*
 * Looks up a store by phone number, city, state and raw OCR lines through MerchantLookupProcess,
 * then maps the detection to a PhoneMerchant.
 */
package com.microblink.internal.merchant.resolvers

import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.mapper.PhoneMerchantMapper
import com.microblink.internal.phone.PhoneMatch
import com.microblink.internal.services.lookup.StoreLookupRequest
import com.microblink.internal.services.merchants.MerchantLookupProcess

/**
 * This resolver is used to resolve phone merchants.
 */
internal class PhoneMerchantResolver(
    private val phoneMatch: PhoneMatch?,
    private val rawResults: ArrayList<String>?,
    private val city: String?,
    private val state: String?,
    private val merchantLookupProcess: MerchantLookupProcess,
    private val mapper: PhoneMerchantMapper = PhoneMerchantMapper()
) : MerchantResolver<Merchant.PhoneMerchant> {

    override fun resolveMerchant(): Merchant.PhoneMerchant? {
        // A null phoneMatch puts a null phone number into the request; the lookup is not skipped.
        val storeLookupRequest = StoreLookupRequest()
            .phoneNumber(phoneMatch?.phoneNumber())
            .city(city)
            .state(state)
            .rawResults(rawResults)

        val storeDetection = merchantLookupProcess.execute(storeLookupRequest)

        // A null detection from execute throws NullPointerException here. A detection without a
        // merchant result gives null.
        return mapper.transform(storeDetection!!)
    }
}
