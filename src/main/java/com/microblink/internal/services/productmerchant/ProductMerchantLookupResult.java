/*
 * Gson-mapped body of a product merchant lookup: the product strings and the candidate retailers.
 * Either list is null when its key is absent from the JSON, so callers must check.
 */
package com.microblink.internal.services.productmerchant;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @hide
 */
public class ProductMerchantLookupResult {

    @SerializedName("products")
    private List<String> products;

    @SerializedName("possible_product_retailer")
    private List<ProductMerchant> productMerchant;

    @Nullable
    public List<String> products() {
        return products;
    }

    @Nullable
    public List<ProductMerchant> productMerchant() {
        return productMerchant;
    }
}
