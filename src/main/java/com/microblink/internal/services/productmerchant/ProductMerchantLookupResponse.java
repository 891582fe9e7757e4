/*
 * Gson-filled response of the product merchant lookup; the results key holds a single lookup
 * result on top of what ServiceResponse declares.
 */
package com.microblink.internal.services.productmerchant;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.internal.services.ServiceResponse;

/**
 * @hide
 */
public class ProductMerchantLookupResponse extends ServiceResponse {

    @SerializedName("results")
    private ProductMerchantLookupResult results;

    /**
     * Null when the reply had no results key.
     */
    @Nullable
    public ProductMerchantLookupResult results() {
        return results;
    }
}
