// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.services.PromotionResponse;

import java.util.ArrayList;
import java.util.List;

/** Maps the promotions service's promotions to the result model. */
public class QualifyPromotionMapper {

    @NonNull
    public List<Promotion> transform(@Nullable List<PromotionResponse> promotions) {
        List<Promotion> mapped = new ArrayList<>();
        if (promotions == null) {
            return mapped;
        }
        for (PromotionResponse response : promotions) {
            if (response == null) {
                continue;
            }
            List<QualifiedProduct> products = null;
            if (response.qualifiedProducts() != null) {
                products = new ArrayList<>();
                for (PromotionResponse.QualifiedProductResponse product : response.qualifiedProducts()) {
                    products.add(new QualifiedProduct(product.productIndex(), product.productGroups()));
                }
            }
            mapped.add(new Promotion(response.id(), response.slug(), response.reward(), response.rewardCurrency(),
                    response.errorCode(), response.errorMessage(), response.relatedProductIndexes(),
                    response.qualifications(), products));
        }
        return mapped;
    }
}
