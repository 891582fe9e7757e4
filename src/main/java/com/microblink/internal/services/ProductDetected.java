/*
 * Mutable holder that pairs a product summary with its lookup status. The status starts as PENDING
 * until a caller sets it, and both public fields may be set to null.
 */
package com.microblink.internal.services;

import androidx.annotation.Nullable;

import com.microblink.internal.ProductSummary;

/**
 * Stores detected product result and lookup status
 */
public final class ProductDetected {

    @Nullable
    public ProductSummary product;
    @Nullable
    public LookupStatus lookupStatus = LookupStatus.PENDING;

    @Override
    public String toString() {
        return "ProductDetected{" +
                "product=" + product +
                ", lookupStatus=" + lookupStatus +
                '}';
    }
}
