/*
 * Resolves a merchant by running RawTextRetailerCallable synchronously over the combined raw
 * receipt text and wrapping any detected retailer in a RawTextBasedLookup; no detection yields
 * null.
 */
package com.microblink.internal.merchant.resolvers

import android.content.Context
import com.microblink.internal.RawTextRetailerCallable
import com.microblink.internal.merchant.dto.Merchant

internal class TextBasedLookupMerchantResolver(
    private val combinedRawText: String,
    private val context: Context,
) :
    MerchantResolver<Merchant.RawTextBasedLookup> {

    override fun resolveMerchant(): Merchant.RawTextBasedLookup? {
        // A missing retailer name becomes an empty string, while bannerId and confidence pass
        // through unchanged.
        return RawTextRetailerCallable(context, combinedRawText).call()?.let { detectedRetailer ->
            Merchant.RawTextBasedLookup(
                detectedRetailer.name ?: "",
                detectedRetailer.bannerId,
                detectedRetailer.confidence
            )
        }
    }
}
