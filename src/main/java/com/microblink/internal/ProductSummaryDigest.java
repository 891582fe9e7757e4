/*
 * Pairs a summary list with the lookup reply, both fixed at construction in final fields; the
 * one-argument constructor delegates with a null reply.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.services.ProductIntelLookupResults;

import java.util.List;

/**
 * The summaries of one product lookup with the service's reply. A lookup made without the service,
 * or whose reply is missing, carries an empty reply, so lookupResponse() is never null.
 */
public final class ProductSummaryDigest {

    @NonNull
    private final List<ProductSummary> summaries;
    @NonNull
    private final ProductIntelLookupResults lookupResponse;

    public ProductSummaryDigest(@NonNull List<ProductSummary> summaries) {
        // Delegating keeps the null-to-empty reply rule in one place.
        this(summaries, null);
    }

    public ProductSummaryDigest(@NonNull List<ProductSummary> summaries,
                                @Nullable ProductIntelLookupResults lookupResponse) {
        this.summaries = summaries;
        this.lookupResponse = lookupResponse != null ? lookupResponse : new ProductIntelLookupResults();
    }

    @NonNull
    public List<ProductSummary> summaries() {
        return summaries;
    }

    @NonNull
    public ProductIntelLookupResults lookupResponse() {
        return lookupResponse;
    }

    @NonNull
    @Override
    public String toString() {
        return "ProductSummaryDigest{" +
                "summaries=" + summaries +
                ", lookupResponse=" + lookupResponse +
                '}';
    }
}
