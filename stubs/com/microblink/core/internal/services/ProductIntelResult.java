// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The lookup result of one search; productIndex is the search's index, -10 when invalid. */
public class ProductIntelResult {

    @SerializedName("product_index")
    private int productIndex;
    @SerializedName("product")
    private ProductIntelProduct product;
    @SerializedName("possible_matches")
    private List<ProductIntelProduct> possibleMatches;
    @SerializedName("fuzzy_rsd")
    private String fuzzyRsd;
    @SerializedName("fuzzy_rpn")
    private String fuzzyRpn;
    @SerializedName("sensitive")
    private boolean sensitive;
    @SerializedName("subproducts")
    private List<ProductIntelResult> subproducts;

    public int productIndex() {
        return productIndex;
    }

    @Nullable
    public ProductIntelProduct product() {
        return product;
    }

    @Nullable
    public List<ProductIntelProduct> possibleMatches() {
        return possibleMatches;
    }

    @Nullable
    public String fuzzyRsd() {
        return fuzzyRsd;
    }

    @Nullable
    public String fuzzyRpn() {
        return fuzzyRpn;
    }

    public boolean sensitive() {
        return sensitive;
    }

    @Nullable
    public List<ProductIntelResult> subproducts() {
        return subproducts;
    }
}
