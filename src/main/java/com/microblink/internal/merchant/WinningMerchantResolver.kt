/*
 * Picks the winning bucket from the map that the vote teller produces. A bucket holding both a
 * phone and a logo vote wins outright. Otherwise the buckets with the most votes are compared: a
 * single leader wins only if it passes the confidence check, and a tie goes to the first leader in
 * source order that passes. Null comes back for empty input or when no candidate passes.
 */
package com.microblink.internal.merchant

import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.dto.Merchant.LogoMerchant
import com.microblink.internal.merchant.dto.Merchant.PhoneMerchant
import com.microblink.internal.merchant.dto.Merchant.RawTextBasedLookup
import com.microblink.internal.merchant.utils.log

/**
 * Voting is broken into 2 logical steps:
 *
 *      * Tallying merchants (MerchantVoteTeller class)
 *      * Declaring a winner based on the merchants tallied
 */
internal class WinningMerchantResolver {

    /**
     * Sorts by the key's source and returns the first key that passes the confidence check, or
     * null if none does.
     */
    private fun declareWinnerFromTieBreak(listOfMerchantsWithMostVotes: List<Map.Entry<Merchant, List<Merchant>>>): Merchant? {
        val merchantsByPriority =
            listOfMerchantsWithMostVotes.sortedBy { it.key.source }

        merchantsByPriority.forEach { (merchant, _) ->
            if (isValidWinningMerchant(merchant)) {
                return merchant
            }
        }

        return null
    }

    /**
     * Checks every member of a bucket, not just its key, so a key of any type wins if the bucket
     * holds both vote types. When several buckets qualify, the first in map iteration order wins.
     */
    private fun merchantWithLogoAndPhoneVote(talliedResults: Map<Merchant, List<Merchant>>): Merchant? {
        return talliedResults.entries.firstOrNull { (_, list) ->
            list.any { it is PhoneMerchant } && list.any { it is LogoMerchant }
        }?.key
    }

    /**
     * A logo with null confidence counts as 0 and fails. Both thresholds are strict, e.g. 0.5
     * fails and 0.51 passes. All other types pass.
     */
    private fun isValidWinningMerchant(merchant: Merchant): Boolean {
        println(merchant)
        return when (merchant) {
            is LogoMerchant -> ((merchant.confidence) ?: 0.0f) > LOGO_CONFIDENCE_THRESHOLD
            is RawTextBasedLookup -> merchant.confidence > RAW_TEXT_CONFIDENCE_THRESHOLD
            else -> true
        }
    }

    /**
     * Business rules based on confidence for winning merchant are defined below.
     */
    fun determineWinningMerchantEntry(talliedResults: Map<Merchant, List<Merchant>>): Map.Entry<Merchant, List<Merchant>>? {
        if (talliedResults.isEmpty()) return null

        // see if any merchants have a logo and phone vote
        val merchantWithLogoAndPhone = merchantWithLogoAndPhoneVote(talliedResults)
        if (merchantWithLogoAndPhone != null) {
            return talliedResults.entries.firstOrNull { it.key == merchantWithLogoAndPhone }
        }

        // see if any merchants have most votes
        val mostVotes = talliedResults.entries.map { it.value.size }.maxOrNull()
        // E.g. vote counts 3, 3, 1 give two leaders and go to the tie-break, while 3, 1 give one
        // leader.
        val listOfMerchantsWithMostVotes = talliedResults.entries.filter { (_, list) ->
            list.size == mostVotes
        }

        val winner: Map.Entry<Merchant, List<Merchant>>? = if (listOfMerchantsWithMostVotes.size == 1) {
            val merchant = listOfMerchantsWithMostVotes[0].key
            if (isValidWinningMerchant(merchant)) {
                talliedResults.entries.firstOrNull { it.key == merchant }
            } else {
                null
            }
        } else {
            declareWinnerFromTieBreak(listOfMerchantsWithMostVotes)?.let { merchant ->
                talliedResults.entries.firstOrNull { merchant == it.key }
            }
        }
        log("Determined winning entry: $winner")

        return winner
    }

    companion object {

        private const val LOGO_CONFIDENCE_THRESHOLD = 0.5f
        private const val RAW_TEXT_CONFIDENCE_THRESHOLD = 0.5f
    }
}
