// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Promotion;
import com.microblink.core.QualifyPromotionMapper;
import com.microblink.core.internal.services.PromotionResponse;

import java.util.List;

/** Maps the promotions a receipt did not qualify for, keeping the error that kept each out. */
public class UnQualifyPromotionsMapper {

    @NonNull
    public List<Promotion> transform(@Nullable List<PromotionResponse> promotions) {
        return new QualifyPromotionMapper().transform(promotions);
    }
}
