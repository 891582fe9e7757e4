/*
 * Turns a list of OCR products into Products by running each non-null entry through one
 * ProductMapper built from the scan options and optional discounts. Null or empty input yields an
 * empty list, and null entries are skipped, so the output can be shorter than the input and
 * positions need not line up.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.ScanOptions;
import com.microblink.core.Product;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;

import java.util.List;

public final class OcrToProductMapper implements Mapper<List<Product>, List<OcrProduct>> {

    private final ProductMapper mapper;

    public OcrToProductMapper(@NonNull ScanOptions options) {
        // Without discounts the ProductMapper receives null for them.
        this(options, null);
    }

    public OcrToProductMapper(@NonNull ScanOptions options, @Nullable List<Product> discounts) {
        mapper = new ProductMapper(options, discounts, this);
    }

    @Override
    @NonNull
    public List<Product> transform(@NonNull List<OcrProduct> ocrProducts) {
        List<Product> products = CollectionUtils.newArrayList();
        if (!CollectionUtils.isNullOrEmpty(ocrProducts)) {
            for (OcrProduct ocrProduct : ocrProducts) {
                if (ocrProduct != null) {
                    products.add(mapper.transform(ocrProduct));
                }
            }
        }
        return products;
    }
}
