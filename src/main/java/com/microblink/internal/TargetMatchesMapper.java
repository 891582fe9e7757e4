/*
 * Maps each product in an OCR result through ProductMapper and keeps only those that match at
 * least one search target from the scan options. Every field a target sets must equal the same
 * field on the product. A field the target leaves empty, or a quantity that is not positive,
 * matches anything.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.OcrResult;
import com.microblink.ScanOptions;
import com.microblink.core.Product;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;

import java.util.ArrayList;
import java.util.List;

public final class TargetMatchesMapper implements Mapper<List<Product>, OcrResult> {

    @NonNull
    private final ScanOptions options;

    /**
     * Taken from the options when the mapper is built and used by every later transform call.
     */
    private List<Product> searchTargets;

    public TargetMatchesMapper(@NonNull final ScanOptions options) {
        this.options = options;
        this.searchTargets = options.searchTargets();
    }

    private boolean matchesSearchTarget(@NonNull final Product product, final List<Product> searchTargets) {
        // With no targets nothing matches, so transform then returns an empty list.
        if (searchTargets == null || CollectionUtils.isNullOrEmpty(searchTargets)) {
            return false;
        }

        // Targets are tried in order, and the first full match returns true. Numbers and
        // descriptions are compared ignoring case: a target numbered 123A with no description or
        // quantity matches a product numbered 123a of any description and quantity. A target with
        // nothing set matches every product.
        for (final Product target : searchTargets) {
            String targetNumber = TypeValueUtils.value(target.productNumber());
            if (StringUtils.isNullOrEmpty(targetNumber) || targetNumber.equalsIgnoreCase(TypeValueUtils.value(product.productNumber()))) {
                String targetDescription = TypeValueUtils.value(target.description());
                if (StringUtils.isNullOrEmpty(targetDescription) || targetDescription.equalsIgnoreCase(TypeValueUtils.value(product.description()))) {
                    float targetQuantity = TypeValueUtils.value(target.quantity());
                    // !(targetQuantity > 0) also treats NaN as "quantity not set". Otherwise
                    // quantities must be exactly equal.
                    if (!(targetQuantity > 0) || targetQuantity == TypeValueUtils.value(product.quantity())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Nullable
    @Override
    public List<Product> transform(@NonNull final OcrResult ocrResult) {
        // A list is always returned; it is empty when the result has no products or none of them
        // match.
        final List<Product> matchedProducts = new ArrayList<>();
        if (ocrResult.products != null && ocrResult.products.length > 0) {
            // One ProductMapper, built from the same options, is shared by all products of this
            // result.
            final ProductMapper productMapper = new ProductMapper(options);
            for (final OcrProduct ocrProduct : ocrResult.products) {
                if (ocrProduct == null) {
                    continue;
                }

                final Product product = productMapper.transform(ocrProduct);
                if (matchesSearchTarget(product, searchTargets)) {
                    matchedProducts.add(product);
                }
            }
        }
        return matchedProducts;
    }

}
