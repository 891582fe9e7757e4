/*
 * Holds one candidate retailer from the product merchant lookup, filled by Gson from the JSON keys
 * in the annotations. A missing key leaves the numbers at zero and the name null; the accessors
 * only expose those values.
 */
package com.microblink.internal.services.productmerchant;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * @hide
 */
public class ProductMerchant {

    @SerializedName("banner_id")
    private int bannerId;

    @SerializedName("banner_name")
    private String bannerName;

    @SerializedName("number_of_products_searched")
    private int searchedProductCount;

    @SerializedName("unique_product_matches")
    private int uniqueProductMatches;

    @SerializedName("probability")
    private float probability;

    public int bannerId() {
        return bannerId;
    }

    @Nullable
    public String bannerName() {
        return bannerName;
    }

    public int searchedProductCount() {
        return searchedProductCount;
    }

    public int uniqueProductMatches() {
        return uniqueProductMatches;
    }

    public float probability() {
        return probability;
    }
}
