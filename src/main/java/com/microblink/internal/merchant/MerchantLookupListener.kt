/*
 * Single-method Kotlin fun interface, so a Java or Kotlin lambda can implement it; it receives
 * only a match-type winner.
 */
package com.microblink.internal.merchant

import com.microblink.internal.merchant.dto.Merchant

/**
 * Told the winning merchant each time the merchant lookups complete and a winner is determined.
 */
fun interface MerchantLookupListener {
    fun onMerchantFound(merchant: Merchant.MatchTypeWinner)
}
