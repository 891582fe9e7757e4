/*
 * Copies merchant resolutions from the store onto the receipt. observeMerchantResolutions launches
 * two independent collectors in the given scope, one for logo merchants and one for phone
 * merchants, and each non-null emission updates the receipt.
 */
package com.microblink.internal.merchant

import com.microblink.Receipt
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.dto.MerchantStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ResolvedMerchantObserver(
    private val coroutineScope: CoroutineScope,
    private val store: MerchantStore,
    private val receipt: Receipt
) {

    private fun updateReceiptBannerId(bannerId: Int) {
        // The placeholder banner id is never passed on to the receipt.
        if (bannerId != Merchant.INVALID_BANNER_ID) receipt.detectedBannerId(bannerId)
    }

    fun observeMerchantResolutions() {
        // The two collectors run independently, so when both emit, whichever calls
        // detectedBannerId last sets the final value.
        coroutineScope.launch {
            store.logoMerchant.collect { logoMerchant ->
                if (logoMerchant != null) {
                    receipt.logoMerchant(logoMerchant)
                    // Unlike the phone path, the logo banner id is passed on without the
                    // placeholder check.
                    receipt.detectedBannerId(logoMerchant.bannerId)
                }
            }
        }

        coroutineScope.launch {
            store.phoneMerchant.collect { phoneMerchant ->
                if (phoneMerchant != null) {
                    updateReceiptBannerId(phoneMerchant.bannerId)
                }
            }
        }
    }
}
