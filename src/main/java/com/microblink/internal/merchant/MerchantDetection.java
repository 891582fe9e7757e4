/*
 * Mutable holder for the outcome of one merchant lookup: the chosen merchant, candidates for phone
 * lookup and a map of phone lookup results, all of which may be null.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Map;

/**
 * Merchant detected results.
 */
public class MerchantDetection {

    /**
     * List of merchants eligible for phone lookup.
     */
    @Nullable
    public ArrayList<MerchantResult> candidateForPhoneLookup;

    @Nullable
    public Map<String, MerchantResult> phoneLookupMap;

    @Nullable
    public MerchantResult merchantResult;

    @NonNull
    @Override
    public String toString() {
        // phoneLookupMap is left out of this text.
        return "MerchantDetection{" +
            "merchantResult=" + merchantResult +
            ", candidateForPhoneLookup=" + candidateForPhoneLookup +
            '}';
    }

}
