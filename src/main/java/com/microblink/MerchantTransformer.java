/*
 * Copies the fields of a winning merchant match onto a Receipt one value at a time. It skips any
 * null or empty source, so values already on the receipt stay in place. Address parts, ids, mall,
 * store number and channel are plain copies. The merchant name is first set from the winner at
 * full confidence, then may be replaced by the receipt's own logo candidate. That override runs
 * last and only when the winner carries no fuel station match, so the order of steps inside
 * transform decides which name survives.
 */
package com.microblink;

import androidx.annotation.NonNull;

import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.merchant.dto.MerchantAddress;

import java.util.Locale;

final class MerchantTransformer {

    /**
     * Receipt that transform writes into; the same instance is mutated on every call, so repeated
     * calls layer new values over earlier ones.
     */
    @NonNull
    private final Receipt receipt;

    public MerchantTransformer(@NonNull final Receipt receipt) {
        this.receipt = receipt;
    }

    public void transform(@NonNull final com.microblink.internal.merchant.dto.Merchant.MatchTypeWinner winner) {
        if (!StringUtils.isNullOrEmpty(winner.getZipCode())) {
            receipt.storeZip(TypeValueUtils.valueOf(winner.getZipCode()));
        }

        final MerchantAddress address = winner.getAddress();
        if (address != null) {
            if (!StringUtils.isNullOrEmpty(address.getStreet())) {
                receipt.storeAddress(TypeValueUtils.valueOf(address.getStreet()));
            }
            if (!StringUtils.isNullOrEmpty(address.getCity())) {
                receipt.storeCity(TypeValueUtils.valueOf(address.getCity()));
            }
            if (!StringUtils.isNullOrEmpty(address.getState())) {
                receipt.storeState(TypeValueUtils.valueOf(address.getState()));
            }
            if (!StringUtils.isNullOrEmpty(address.getCountry())) {
                receipt.storeCountry(TypeValueUtils.valueOf(address.getCountry()));
            }
        }

        if (!StringUtils.isNullOrEmpty(winner.getYelpId())) {
            receipt.yelpId(winner.getYelpId());
        }

        if (!StringUtils.isNullOrEmpty(winner.getGooglePlaceId())) {
            receipt.googlePlaceId(winner.getGooglePlaceId());
        }

        if (!StringUtils.isNullOrEmpty(winner.getMallName())) {
            receipt.mallName(TypeValueUtils.valueOf(winner.getMallName()));
        }

        final Integer storeNumber = winner.getStoreNumber();
        // Zero counts as no store number; otherwise a value such as 42 becomes the text "42",
        // formatted with Locale.US so the digits are never localized.
        if (storeNumber != null && storeNumber != 0) {
            receipt.storeNumber(TypeValueUtils.valueOf(String.format(Locale.US, "%d", storeNumber)));
        }

        if (!StringUtils.isNullOrEmpty(winner.getChannel())) {
            receipt.channel(TypeValueUtils.valueOf(winner.getChannel(), winner.getChannelConfidence()));
        }

        // the source of the winning match
        receipt.merchantSource(winner.getSource().name());

        if (!StringUtils.isNullOrEmpty(winner.getName())) {
            // the matched merchant name gets full confidence
            receipt.merchantName(TypeValueUtils.valueOf(winner.getName(), 100.0F));
        }

        // -1 marks a winner without a banner, in which case no banner id is stored.
        if (winner.getBannerId() != -1) {
            receipt.detectedBannerId(winner.getBannerId());
        }

        final com.microblink.internal.merchant.dto.Merchant.LogoMerchant logoMerchantCandidate = receipt.logoMerchant();
        final String fuelMerchantNameIfFuel = winner.getMerchantMatchNameIfFuel();
        boolean fuelStationMatch = false;
        // A fuel match needs both a banner id other than -1 and a non-empty fuel name; either one
        // alone leaves the flag false.
        if (winner.getMerchantMatchBannerIdIfFuel() != -1 && !StringUtils.isNullOrEmpty(fuelMerchantNameIfFuel)) {
            // the winner matched a fuel station banner
            fuelStationMatch = true;
        }

        // without a fuel match, a confident logo candidate overrides the merchant name
        if (logoMerchantCandidate != null && !fuelStationMatch) {
            final Float logoConfidence = logoMerchantCandidate.getConfidence();
            // The threshold is strictly above 0.5: a logo at 0.5 keeps the winner's name at 100,
            // while one at 0.8 replaces it with the logo name at confidence 0.8.
            if (logoConfidence != null && logoConfidence > 0.5) {
                final String logoName = logoMerchantCandidate.getName();
                if (!StringUtils.isNullOrEmpty(logoName)) {
                    receipt.merchantName(TypeValueUtils.valueOf(logoName, logoConfidence));
                }
            }
        }
    }
}
