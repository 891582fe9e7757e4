/*
 * Finds a receipt's merchant through several independent lookups (phone, tax id, products, logo,
 * long tail, raw text, CSV name) and publishes each result into the shared MerchantStore. Every
 * find method wraps its resolver in resolveMerchantForSource, which launches it under one
 * SupervisorJob and keeps the newest job per source, cancelling any older one for that source. A
 * lookup writes to the store only while its own scope is still active, so a replaced or cancelled
 * lookup cannot overwrite newer data. When any job ends, the state is recomputed from the children
 * of that SupervisorJob and passed to every registered listener. Phone, tax and CSV lookups also
 * skip keys they have already searched.
 */
package com.microblink.internal.merchant

import android.content.Context
import android.graphics.Bitmap

import com.microblink.Receipt
import com.microblink.core.internal.TypeValueUtils
import com.microblink.internal.OcrProduct
import com.microblink.internal.Sdk
import com.microblink.internal.merchant.compat.MerchantManager
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.dto.MerchantSource
import com.microblink.internal.merchant.dto.MerchantStore
import com.microblink.internal.merchant.resolvers.CsvMerchantResolver
import com.microblink.internal.merchant.resolvers.LogoMerchantResolver
import com.microblink.internal.merchant.resolvers.LongTailMerchantResolver
import com.microblink.internal.merchant.resolvers.PhoneMerchantResolver
import com.microblink.internal.merchant.resolvers.ProductLookupMerchantResolver
import com.microblink.internal.merchant.resolvers.TaxIdMerchantResolver
import com.microblink.internal.merchant.resolvers.TextBasedLookupMerchantResolver
import com.microblink.internal.merchant.utils.log
import com.microblink.internal.phone.PhoneMatch
import com.microblink.internal.services.merchants.MerchantLookupProcess

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Runs one lookup per MerchantSource on Dispatchers.IO and writes results into store; the listeners
 * are told RUNNING or COMPLETED as each lookup ends.
 */
internal class MerchantManagerImpl(
    scope: CoroutineScope,
    private val sdk: Sdk,
    private val storeLookupProcess: MerchantLookupProcess,
    private val store: MerchantStore = MerchantStore(),
) : MerchantManager {
    /**
     * Newest job per source; an entry is overwritten on each launch, so only the latest lookup of
     * a source can be cancelled through this map.
     */
    private val pendingLookupJobsMap = mutableMapOf<MerchantSource, Job>()
    /**
     * A SupervisorJob keeps one failing lookup from cancelling its siblings, and its children are
     * what merchantLookupsCompleted and cancel act on.
     */
    private val parentJob = SupervisorJob()
    /**
     * Adding parentJob replaces the caller scope's Job in the context, so every launch below
     * becomes a child of parentJob.
     */
    private val coroutineScope = scope + parentJob

    // Lookup keys already searched, so each lookup runs only once
    private val phoneLookupSearchSet = mutableSetOf<PhoneMatch>()
    /**
     * Tax matches already searched; a repeated match returns null without launching.
     */
    private val taxMatchLookupSearchSet = mutableSetOf<TaxMatch>()
    /**
     * CSV names already searched, compared as exact strings, so "Shop" and "shop" are both looked
     * up.
     */
    private val csvNameLookupSearchSet = mutableSetOf<String>()

    /**
     * Copy-on-write, so a listener added or cleared while a completion handler iterates on an IO
     * thread does not break the iteration.
     */
    private val listeners = CopyOnWriteArrayList<(Int) -> Unit>()

    init {
        coroutineScope + parentJob
    }

    /**
     * Shared launcher for all lookups; block receives the job's own scope so it can check whether
     * it was cancelled before writing to the store.
     */
    private fun resolveMerchantForSource(
        source: MerchantSource,
        block: (CoroutineScope) -> Unit
    ): Job {
        // Cancellation is cooperative, so the old resolver may still finish; its isActive check is
        // what stops a stale write.
        pendingLookupJobsMap[source]?.apply {
            if (isActive) cancel()
        }
        val currentJob = coroutineScope.launch(Dispatchers.IO) { block(this) }
        // The handler runs on normal end, failure and cancellation alike, so listeners hear about
        // every finished lookup.
        currentJob.invokeOnCompletion { updateMerchantManagerState() }
        pendingLookupJobsMap[source] = currentJob
        return currentJob
    }

    /**
     * True when no child of parentJob is active, including when no lookup has been started yet.
     */
    private fun merchantLookupsCompleted(): Boolean {
        return !parentJob.children.any { it.isActive }
    }

    /**
     * Example: with phone and logo lookups running, the phone job ending reports RUNNING while
     * logo is still active; COMPLETED is sent only once no child is active.
     */
    private fun updateMerchantManagerState() {
        val detectorLookupState =
            if (merchantLookupsCompleted()) DETECTOR_LOOKUP_COMPLETED else DETECTOR_LOOKUP_RUNNING
        val status = if (detectorLookupState == DETECTOR_LOOKUP_COMPLETED) "COMPLETED" else "RUNNING"
        log("Update Merchant Manager State $status")
        listeners.forEach { it(detectorLookupState) }
    }


    override fun findMerchantByPhone(
        phoneMatch: PhoneMatch,
        city: String?,
        state: String?,
        rawResults: ArrayList<String>
    ): Job? {
        log("Attempt to resolve merchant by phone number: $phoneMatch")
        // Each phone match is searched at most once; these sets are only ever added to, so the
        // match stays skipped even after cancel().
        if (!phoneLookupSearchSet.contains(phoneMatch)) {
            phoneLookupSearchSet.add(phoneMatch)
            // Only a PhoneMerchant passing valid() (an address with city, state and zip code) is
            // kept; any other result becomes null.
            return resolveMerchantForSource(MerchantSource.PHONE) { scope ->
                val phoneMerchantResult = PhoneMerchantResolver(
                    phoneMatch,
                    rawResults,
                    city,
                    state,
                    storeLookupProcess
                ).resolveMerchant()?.run { if(valid()) this else null }

                // Unlike the other lookups, a null result is written here too, so a later phone
                // lookup can clear an earlier phone merchant.
                if (scope.isActive) {
                    store.phoneMerchant.value = phoneMerchantResult
                    log("Update store with phone merchant $phoneMerchantResult from phone match $phoneMatch")
                } else {
                    log("Call completed for $phoneMatch, but job is cancelled")
                }
            }
        }
        // Reached only when this match was already searched, so the caller gets no job.
        return null
    }

    override fun findMerchantByTaxId(taxMatch: TaxMatch, rawResults: ArrayList<String>): Job? {
        log("Attempt to resolve merchant by tax id: $taxMatch")
        if (!taxMatchLookupSearchSet.contains(taxMatch)) {
            taxMatchLookupSearchSet.add(taxMatch)
            // Tax id results are tracked under the ABN source, so a new tax lookup cancels the
            // previous one.
            return resolveMerchantForSource(MerchantSource.ABN) { scope ->
                val taxIdMerchantResult =
                    TaxIdMerchantResolver(sdk, taxMatch, rawResults).resolveMerchant()
                taxIdMerchantResult?.let {
                    if (scope.isActive) {
                        store.taxIdMerchant.value = it
                        log("Update store with tax id merchant $it from tax match $taxMatch")
                    } else {
                        log("Call completed for $taxMatch, but job is cancelled")
                    }
                }
            }
        }
        return null
    }

    override fun findMerchantByProducts(ocrProducts: MutableList<OcrProduct>): Job {
        log("Attempt to resolve merchant by ocr product: $ocrProducts")
        // Products are not deduplicated; every call replaces and cancels the running product
        // lookup.
        return resolveMerchantForSource(MerchantSource.PRODUCT_LOOKUP_MERCHANT) { scope ->
            val merchantProductLookup =
                ProductLookupMerchantResolver(ocrProducts).resolveMerchant()
            merchantProductLookup?.let {
                if (scope.isActive) {
                    store.productLookupMerchant.value = it
                    log("Update store with ocrProducts merchant $ocrProducts from tax match $it")
                } else {
                    log("Call completed for $ocrProducts, but job is cancelled")
                }
            }
        }
    }

    override fun findMerchantByLogo(bitmap: Bitmap): Job {
        log("Attempt to resolve merchant by logo bitmap")
        // A logo result that arrives after cancellation is dropped without a log line.
        return resolveMerchantForSource(MerchantSource.LOGO) { scope ->
            LogoMerchantResolver(
                bitmap,
                sdk
            ).resolveMerchant()?.let {
                if (scope.isActive) {
                    store.logoMerchant.value = it
                    log("Update store with logo merchant $it")
                }
            }
        }
    }

    override fun findMerchantByLongTailLookup(
        merchantMatchGuess: String?,
        storeAddress: String?,
        city: String?,
        state: String?,
        zip: String?,
        phone: String?
    ): Job {
        log("Attempt to resolve merchant by long tail lookup")
        // Every criterion may be null; they are passed on to LongTailMerchantResolver unchanged.
        return resolveMerchantForSource(MerchantSource.LONG_TAIL_MERCHANT_LOOKUP) { scope ->
            LongTailMerchantResolver(
                merchantMatchGuess,
                storeAddress,
                city,
                state,
                zip,
                phone
            ).resolveMerchant()
                ?.let {
                    if (scope.isActive) {
                        store.longTailMerchant.value = it
                        log(
                            """Update store with long tail merchant $it with criteria {
                    | merchantMatchGuess: $merchantMatchGuess
                    | storeAddress: $storeAddress
                    | city: $city
                    | state: $state
                    | zip: $zip
                    |}
                        """.trimMargin()
                        )
                    } else {
                        log(
                            """Call completed for long tail look up with criteria {
                    | merchantMatchGuess: $merchantMatchGuess
                    | storeAddress: $storeAddress
                    | city: $city
                    | state: $state
                    | zip: $zip
                    |}, but job is cancelled
                        """.trimMargin()
                        )
                    }
                }
        }
    }

    override fun findMerchantByRawTextLookup(context: Context, receipt: Receipt): Job? {
        log("Attempt to resolve merchant by raw text lookup")
        // An empty combined raw text becomes null, so no lookup is launched and null is returned.
        val combinedRawValue = TypeValueUtils.value(receipt.combinedRaw())!!.ifEmpty { null }
        return combinedRawValue?.let {
            resolveMerchantForSource(MerchantSource.RAW_TEXT_RETAILER) { scope ->
                TextBasedLookupMerchantResolver(it, context).resolveMerchant()?.let {
                    if (scope.isActive) {
                        store.rawTextBasedLookup.value = it
                        log("Call completed for raw text lookup with result $it")
                    } else {
                        log("Call completed for raw text lookup but cancelled")
                    }
                }
            }
        }
    }

    /**
     * Returns the launched job for a new name, or null when the name was already searched.
     */
    override fun findMerchantByCSVLookup(merchantMatchName: String): Job? {
        log("Attempt to resolve merchant by CSV lookup $merchantMatchName")
        if (!csvNameLookupSearchSet.contains(merchantMatchName)) {
            csvNameLookupSearchSet.add(merchantMatchName)
            return resolveMerchantForSource(MerchantSource.CSV) { scope ->
                val csvMerchantResult = CsvMerchantResolver(merchantMatchName).resolveMerchant()
                csvMerchantResult?.let {
                    if (scope.isActive) {
                        store.csvMerchant.value = it
                        log(
                            "Update store with csv merchant $it from csv name $merchantMatchName"
                        )
                    } else {
                        log("Call completed for $merchantMatchName, but job is cancelled")
                    }
                }
            }
        }
        return null
    }

    /**
     * Cancels only the running lookups; parentJob stays active, so later find calls still launch,
     * and each cancelled job's completion handler still notifies listeners.
     */
    override fun cancel() {
        parentJob.cancelChildren()
    }

    /**
     * Every listener added is told; clearListener removes them all.
     */
    override fun listener(listener: (Int) -> Unit) {
        // A listener is called with DETECTOR_LOOKUP_RUNNING or DETECTOR_LOOKUP_COMPLETED, on the
        // thread where a lookup job finished.
        listeners.add(listener)
    }

    override fun clearListener() {
        listeners.clear()
    }

    /**
     * Integer states passed to listeners by updateMerchantManagerState.
     */
    companion object {
        const val DETECTOR_LOOKUP_RUNNING = 0
        const val DETECTOR_LOOKUP_COMPLETED = 1
    }
}
