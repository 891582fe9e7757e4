/*
 * Retrofit contract that posts the products as form fields, one per map entry, to a path relative
 * to the base URL and parses the reply into a lookup response.
 */
package com.microblink.internal.services.productmerchant;

import androidx.annotation.NonNull;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * @hide
 */
public interface ProductMerchantLookupService {

    @FormUrlEncoded
    @POST("api/products/merchant_lookup")
    @NonNull
    Call<ProductMerchantLookupResponse> lookupProductMerchant(@FieldMap @NonNull Map<String, String> products);
}
