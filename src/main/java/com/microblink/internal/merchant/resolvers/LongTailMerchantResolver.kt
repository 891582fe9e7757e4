package com.microblink.internal.merchant.resolvers

import com.microblink.core.internal.services.LongTailMerchant
import com.microblink.core.internal.services.LongTailMerchantServiceImpl
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.logcat.LogcatManager

/**
 * This resolver is used to resolve merchant using the long tail merchant service.
 *
 * @property merchantMatchGuess the merchant match name.
 * @property address the address line 1.
 * @property city the city.
 * @property state the state.
 * @property zip the zip code.
 * @property phone the phone number.
 */
internal class LongTailMerchantResolver(
    private val merchantMatchGuess: String?,
    private val address: String?,
    private val city: String?,
    private val state: String?,
    private val zip: String?,
    private val phone: String?
) : MerchantResolver<Merchant.LongTailMerchant> {

    /**
     * Inputs may be null and are passed to the service as they are.
     */
    override fun resolveMerchant(): Merchant.LongTailMerchant? {
        val longTailMerchant = LongTailMerchant(
            merchantMatchGuess = merchantMatchGuess,
            address = address,
            city = city,
            state = state,
            zipCode = zip,
            phone = phone
        )
        // This call sits outside the try, so an exception thrown by merchant() reaches the caller.
        // Only the unpacking below is guarded.
        val longTailMerchantServiceResult =
            LongTailMerchantServiceImpl().merchant(longTailMerchant)
        return try {
            // Null unless the call succeeded and returned a non-empty merchant name.
            longTailMerchantServiceResult
                ?.takeIf { it.success() }
                ?.merchantDetection()
                ?.merchantName()
                ?.takeIf { !it.isNullOrEmpty() }
                ?.let { Merchant.LongTailMerchant(name = it) }
        } catch (exception: Exception) {
            LogcatManager.event().exception { exception }
            null
        }
    }
}
