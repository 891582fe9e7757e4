// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One product to look up: its description (rsd) and product number (rpn) as read. */
public class LookupSearch {

    @SerializedName("rsd")
    private String description;
    @SerializedName("rpn")
    private String productNumber;
    @SerializedName("unit_price")
    private float unitPrice;
    @SerializedName("line")
    private int line;
    @SerializedName("full_price")
    private float fullPrice;
    @SerializedName("sub_products_rsd")
    private List<String> subProductsRsd;
    @SerializedName("rpn_confidence")
    private float rpnConfidence;
    @SerializedName("rsd_confidence")
    private float rsdConfidence;
    @SerializedName("has_weight")
    private boolean hasWeight;

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final LookupSearch search = new LookupSearch();

        @NonNull
        public Builder description(@Nullable String description) {
            search.description = description;
            return this;
        }

        @NonNull
        public Builder productNumber(@Nullable String productNumber) {
            search.productNumber = productNumber;
            return this;
        }

        @NonNull
        public Builder unitPrice(float unitPrice) {
            search.unitPrice = unitPrice;
            return this;
        }

        @NonNull
        public Builder line(int line) {
            search.line = line;
            return this;
        }

        @NonNull
        public Builder fullPrice(float fullPrice) {
            search.fullPrice = fullPrice;
            return this;
        }

        @NonNull
        public Builder subProductsRsd(@Nullable List<String> subProductsRsd) {
            search.subProductsRsd = subProductsRsd;
            return this;
        }

        @NonNull
        public Builder rpnConfidence(float rpnConfidence) {
            search.rpnConfidence = rpnConfidence;
            return this;
        }

        @NonNull
        public Builder rsdConfidence(float rsdConfidence) {
            search.rsdConfidence = rsdConfidence;
            return this;
        }

        @NonNull
        public Builder hasWeight(boolean hasWeight) {
            search.hasWeight = hasWeight;
            return this;
        }

        @NonNull
        public LookupSearch build() {
            return search;
        }
    }
}
