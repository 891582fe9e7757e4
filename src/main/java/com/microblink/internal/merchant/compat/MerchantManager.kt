/*
 * Declares merchant lookups, one for each receipt clue such as phone, tax id, products, logo,
 * long-tail details, raw text or a CSV name. Each lookup returns a coroutine Job that callers can
 * join to wait for it, and a listener receives Int status codes as lookups progress.
 */
package com.microblink.internal.merchant.compat

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.NonNull

import com.microblink.Receipt
import com.microblink.internal.OcrProduct
import com.microblink.internal.merchant.TaxMatch
import com.microblink.internal.phone.PhoneMatch

import java.util.ArrayList

import kotlinx.coroutines.Job

interface MerchantManager {
    /**
     * The nullable return lets an implementation hand back no job, so callers must check for null
     * before joining.
     */
    fun findMerchantByPhone(
            phoneMatch: PhoneMatch,
            city: String?,
            state: String?,
            rawResults: ArrayList<String>
    ): Job?

    fun findMerchantByTaxId(@NonNull taxMatch: TaxMatch, @NonNull rawResults: ArrayList<String>): Job?
    fun findMerchantByProducts(ocrProducts: MutableList<OcrProduct>): Job?
    fun findMerchantByLogo(bitmap: Bitmap): Job
    /**
     * The return type is non-null, so the compat wrapper joins this job directly.
     */
    fun findMerchantByLongTailLookup(
            merchantMatchGuess: String?,
            storeAddress: String?,
            city: String?,
            state: String?,
            zip: String?,
            phone: String?
    ): Job

    fun findMerchantByRawTextLookup(
            context: Context,
            receipt: Receipt
    ): Job?

    fun findMerchantByCSVLookup(merchantMatchName: String): Job?
    fun listener(listener: (Int) -> Unit)
    fun cancel()
    fun clearListener()
}
