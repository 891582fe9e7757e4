// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.Nullable;

import java.util.List;

/** A product of the receipt that counts toward a promotion, with the groups it satisfies. */
public class QualifiedProduct {

    private int productIndex;
    private List<String> productGroups;

    public QualifiedProduct(int productIndex, @Nullable List<String> productGroups) {
        this.productIndex = productIndex;
        this.productGroups = productGroups;
    }

    public int productIndex() {
        return productIndex;
    }

    @Nullable
    public List<String> productGroups() {
        return productGroups;
    }
}
