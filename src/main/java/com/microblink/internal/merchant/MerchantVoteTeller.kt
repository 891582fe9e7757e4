/*
 * Groups merchants into vote buckets: each merchant joins the first existing bucket whose key it
 * matches, or else starts a new bucket keyed by itself. Input is sorted by source ordinal first,
 * so merchants from lower-ordinal sources become bucket keys and set what later merchants are
 * matched against.
 */
package com.microblink.internal.merchant

import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.utils.log

internal class MerchantVoteTeller {

    private fun tallyMerchant(
        totalVoteTally: MutableMap<Merchant, MutableList<Merchant>>,
        merchant: Merchant
    ) {
        // Only the first matching key gets the vote, and only the key is compared, not the
        // bucket's other members, so a merchant that matches several keys still counts once.
        val matchingKey = totalVoteTally.keys.find { key -> isSameMerchant(key, merchant) }
        matchingKey?.let { key ->
            totalVoteTally[key]?.apply { add(merchant) }
        } ?: run {
            totalVoteTally.put(merchant, mutableListOf(merchant))
        }
    }

    private fun isSameMerchant(merchant: Merchant, otherMerchant: Merchant): Boolean {

        // Equal banner ids count only when neither is the placeholder, so two merchants without a
        // real id never match on id alone.
        val bannerIdsAreTheSameAndNotPlaceholderValue =
            merchant.bannerId == otherMerchant.bannerId &&
                    (merchant.bannerId != Merchant.INVALID_BANNER_ID && otherMerchant.bannerId != Merchant.INVALID_BANNER_ID)

        // Case-insensitive containment in either direction, e.g. "Foo" and "Foo Market" match.
        val nameIsASubstringOfOther =
            merchant.name.contains(otherMerchant.name, ignoreCase = true) ||
                    otherMerchant.name.contains(merchant.name, ignoreCase = true)

        return bannerIdsAreTheSameAndNotPlaceholderValue || nameIsASubstringOfOther
    }

    fun vote(merchants: List<Merchant>): MutableMap<Merchant, MutableList<Merchant>> {

        val totalVoteTally = mutableMapOf<Merchant, MutableList<Merchant>>()

        println("Vote teller input list: $merchants")

        // sortedBy is stable, so merchants from the same source keep their input order.
        val sortedMerchants = merchants.sortedBy { it.source.ordinal }
        println("Vote teller sorted list output: $sortedMerchants")


        sortedMerchants
            .forEach { merchant ->
                log("Vote being tallied for merchant: $merchant")
                tallyMerchant(totalVoteTally, merchant)

                log("totalVoteTally $totalVoteTally after vote for merchant $merchant")
            }

        return totalVoteTally
    }
}
