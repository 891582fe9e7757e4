/*
 * Keeps one observable slot per merchant lookup result, plus a slot for the winning match type;
 * each slot is a MutableStateFlow that starts at null. The value accessors read each slot's
 * current contents, and asList gathers the filled lookup slots into a plain list.
 */
package com.microblink.internal.merchant.dto

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Default flows are created anew for each instance, so separate stores share no state, but the
 * data-class copy reuses the same flow objects.
 */
data class MerchantStore(
    var matchTypeWinner: MutableStateFlow<Merchant.MatchTypeWinner?> = MutableStateFlow(null),
    var logoMerchant: MutableStateFlow<Merchant.LogoMerchant?> = MutableStateFlow(null),
    var taxIdMerchant: MutableStateFlow<Merchant.TaxIdMerchant?> = MutableStateFlow(null),
    var phoneMerchant: MutableStateFlow<Merchant.PhoneMerchant?> = MutableStateFlow(null),
    var csvMerchant: MutableStateFlow<Merchant.CSVMerchant?> = MutableStateFlow(null),
    var rawTextBasedLookup: MutableStateFlow<Merchant.RawTextBasedLookup?> = MutableStateFlow(null),
    var productLookupMerchant: MutableStateFlow<Merchant.ProductLookupMerchant?> =
        MutableStateFlow(
            null
        ),
    var longTailMerchant: MutableStateFlow<Merchant.LongTailMerchant?> = MutableStateFlow(null)
) {
    fun matchTypeWinnerValue() = matchTypeWinner.value
    fun logoMerchantValue() = logoMerchant.value
    fun taxIdMerchantValue() = taxIdMerchant.value
    fun phoneMerchantValue() = phoneMerchant.value
    fun csvMerchantValue() = csvMerchant.value
    fun rawTextBasedLookupValue() = rawTextBasedLookup.value
    fun productLookupMerchantValue() = productLookupMerchant.value
    fun longTailMerchantValue() = longTailMerchant.value

    /**
     * Order is fixed as logo, tax id, phone, CSV, raw text, product lookup, then long tail;
     * matchTypeWinner is left out, and an empty store gives an empty list.
     */
    fun asList(): List<Merchant> {
        val merchants = mutableListOf<Merchant>()
        logoMerchantValue()?.let { merchants.add(it) }
        taxIdMerchantValue()?.let { merchants.add(it) }
        phoneMerchantValue()?.let { merchants.add(it) }
        csvMerchantValue()?.let { merchants.add(it) }
        rawTextBasedLookupValue()?.let { merchants.add(it) }
        productLookupMerchantValue()?.let { merchants.add(it) }
        longTailMerchantValue()?.let { merchants.add(it) }
        return merchants
    }
}
