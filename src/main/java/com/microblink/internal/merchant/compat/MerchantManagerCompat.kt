/*
 * Turns the coroutine-based merchant lookups into Task results for callers that expect Tasks. Each
 * compat method launches a coroutine in the given scope and starts the delegated lookup. It then
 * joins that Job and completes a TaskCompletionSource with the value the lookup left in the
 * MerchantStore. The store is the shared state, because results are read from it after the job
 * ends rather than returned by the job. All other MerchantManager calls pass straight through by
 * delegation.
 */
package com.microblink.internal.merchant.compat

import android.content.Context

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.microblink.Receipt
import com.microblink.internal.merchant.DetectedMerchantHandler
import com.microblink.internal.merchant.MerchantLookupListener
import com.microblink.internal.merchant.MerchantManagerImpl
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.dto.MerchantStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MerchantManagerCompat(
        private val coroutineScope: CoroutineScope,
        private val merchantManager: MerchantManager,
        private val merchantStore: MerchantStore
) : MerchantManager by merchantManager {

    fun findMerchantByLongTailLookupCompat(
            merchantMatchGuess: String?,
            storeAddress: String?,
            city: String?,
            state: String?,
            zip: String?,
            phone: String?
    ): Task<Merchant.LongTailMerchant> {
        val taskCompletionSource = TaskCompletionSource<Merchant.LongTailMerchant>()
        // The task is returned at once and completes only when this coroutine finishes, so
        // cancelling the scope first leaves it incomplete.
        coroutineScope.launch {
            val longTailJob = findMerchantByLongTailLookup(
                    merchantMatchGuess,
                    storeAddress,
                    city,
                    state,
                    zip,
                    phone
            )
            longTailJob.join()
            // The store is read only after join, so the value reflects the finished lookup.
            taskCompletionSource.setResult(merchantStore.longTailMerchant.value)
        }
        return taskCompletionSource.task
    }


    fun findMerchantByRawTextLookupCompat(
            context: Context,
            receipt: Receipt
    ): Task<Merchant.RawTextBasedLookup> {
        val taskCompletionSource = TaskCompletionSource<Merchant.RawTextBasedLookup>()
        coroutineScope.launch {
            val rawTextJob = findMerchantByRawTextLookup(context, receipt)
            // When no job is returned, there is nothing to wait for, and the task completes with
            // whatever the store already holds.
            rawTextJob?.join()
            taskCompletionSource.setResult(merchantStore.rawTextBasedLookup.value)
        }
        return taskCompletionSource.task
    }

    /**
     * Only the DETECTOR_LOOKUP_COMPLETED status triggers anything. All other codes are ignored.
     */
    fun observeMerchantGuessProcess(receipt: Receipt, onLookupCompletedListener: MerchantLookupListener) {
        listener{
            // state 1 triggers picking the winning merchant
            if(it == MerchantManagerImpl.DETECTOR_LOOKUP_COMPLETED){
                // The winner is chosen from every merchant in the store together with the receipt,
                // and a null result sends no callback.
                val merchant = DetectedMerchantHandler().determineWinningMerchant(receipt, merchantStore.asList())
                if(merchant != null){
                    onLookupCompletedListener.onMerchantFound(merchant)
                }
            }
        }
    }
}
