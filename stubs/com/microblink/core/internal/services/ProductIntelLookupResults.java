// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The reply of a product-intelligence lookup, or the error that ended it. */
public class ProductIntelLookupResults {

    @SerializedName("data")
    private Data data = new Data();

    private transient Throwable throwable;

    @NonNull
    public Data data() {
        return data != null ? data : new Data();
    }

    @NonNull
    public ProductIntelLookupResults throwable(@Nullable Throwable throwable) {
        this.throwable = throwable;
        return this;
    }

    @Nullable
    public Throwable throwable() {
        return throwable;
    }

    public static class Data {

        @SerializedName("results")
        private List<ProductIntelResult> results = new ArrayList<>();

        @NonNull
        public List<ProductIntelResult> results() {
            return results != null ? results : new ArrayList<>();
        }
    }
}
