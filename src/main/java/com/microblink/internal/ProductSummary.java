/*
 * A mutable holder whose setters return the same instance, so a summary can be built in one
 * chained expression. Every part may be null and stays null until set. Nothing ties the three
 * parts together except the caller who sets them.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Product;
import com.microblink.core.internal.services.ProductIntelResult;

/**
 * One OCR product paired with the product model made from it and, when it was looked up, the
 * product intelligence result it was matched with.
 */
public final class ProductSummary {

    @Nullable
    private Product product;
    @Nullable
    private OcrProduct ocrProduct;
    @Nullable
    private ProductIntelResult result;

    @NonNull
    public ProductSummary product(@Nullable Product product) {
        // Setters overwrite without checks; calling one twice keeps only the second value.
        this.product = product;
        return this;
    }

    @NonNull
    public ProductSummary ocrProduct(@Nullable OcrProduct ocrProduct) {
        this.ocrProduct = ocrProduct;
        return this;
    }

    @NonNull
    public ProductSummary result(@Nullable ProductIntelResult result) {
        this.result = result;
        return this;
    }

    @Nullable
    public Product product() {
        return product;
    }

    @Nullable
    public OcrProduct ocrProduct() {
        return ocrProduct;
    }

    @Nullable
    public ProductIntelResult result() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        // Includes all three parts, so its output grows with the product and OCR data it holds.
        return "ProductSummary{" +
                "product=" + product +
                ", ocrProduct=" + ocrProduct +
                ", result=" + result +
                '}';
    }
}
