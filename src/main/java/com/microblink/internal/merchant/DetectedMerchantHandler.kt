package com.microblink.internal.merchant

import com.microblink.LegacyMerchantManager
import com.microblink.Receipt
import com.microblink.internal.merchant.dto.Merchant
import com.microblink.internal.merchant.mapper.MatchTypeWinnerMerchantMapper
import com.microblink.internal.merchant.resolvers.FuelMerchantResolver

/**
 * This is the handler of all the detected merchants from all the sources
 */
internal class DetectedMerchantHandler {

    /**
     * Run voting process and determine which merchant of all found will be set
     */
    private fun determineWinningMerchantEntry(merchantEntries: List<Merchant>): Map.Entry<Merchant, List<Merchant>>? {
        // Tally votes across all sources first; the resolver then picks one entry from that tally,
        // or null when none wins.
        val votingResult = MerchantVoteTeller().vote(merchantEntries)
        return WinningMerchantResolver().determineWinningMerchantEntry(votingResult)
    }

    /**
     * Say if we are considering Fuel as category - we need to populate additional fields
     */
    private fun resolveMerchantForFuelPropertiesIfApplicable(
        winningMerchantEntry: Map.Entry<Merchant, List<Merchant>>,
        receipt: Receipt
    ): Merchant.MatchTypeWinner? {
        // Entry key is the winning merchant; the value lists every detection that voted for it,
        // which is merged into one MatchTypeWinner before fuel fields are added.
        return winningMerchantEntry.value?.filterNotNull()?.let { winningMerchants ->
            MatchTypeWinnerMerchantMapper().transform(winningMerchants).let { selectedMerchant ->
                FuelMerchantResolver(
                    matchTypeWinner = selectedMerchant,
                    legacyMerchantManager = LegacyMerchantManager.getInstance(),
                    receipt
                ).resolveMerchant()
            }
        }
    }

    fun determineWinningMerchant(
        receipt: Receipt,
        merchantEntries: List<Merchant>
    ): Merchant.MatchTypeWinner? {
        // With no winning entry, fuel resolution is skipped and null is returned.
        return determineWinningMerchantEntry(merchantEntries)?.run {
            resolveMerchantForFuelPropertiesIfApplicable(this, receipt)
        }
    }
}
