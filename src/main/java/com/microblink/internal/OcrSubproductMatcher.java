package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.core.internal.CollectionUtils;

import java.util.List;

public class OcrSubproductMatcher {

    /**
     * Compares the sub-products of the two given product instances to detect diff in their count
     *
     * @param product      first product instance
     * @param otherProduct second product instance
     * @return true if the product's sub-products don't match, false otherwise
     */
    public boolean subProductCountsDiffer(@NonNull OcrProduct product, @NonNull OcrProduct otherProduct) {
        List<OcrProduct> subProducts = product.subProducts;
        List<OcrProduct> otherSubProducts = otherProduct.subProducts;

        // A null list and an empty one both count as size zero. Only counts are compared, so true
        // means the counts differ, not that the contents do.
        int thisSize = 0, otherSize = 0;
        if (!CollectionUtils.isNullOrEmpty(subProducts)) {
            thisSize = subProducts.size();
        }

        if (!CollectionUtils.isNullOrEmpty(otherSubProducts)) {
            otherSize = otherSubProducts.size();
        }

        return thisSize != otherSize;
    }
}
