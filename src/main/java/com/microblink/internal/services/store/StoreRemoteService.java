/*
 * Retrofit contract for the store lookup endpoint, queried either by phone number or by store
 * number. Both forms use the same relative path and send the banner id as an int query parameter.
 */
package com.microblink.internal.services.store;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface StoreRemoteService {

    @GET("api/stores/lookup")
    @NonNull
    Call<StoreLookUpResponse> lookUpStoreByPhoneNumber(@Query("phone_number") @NonNull String phoneNumber,
                                                       @Query("banner_id") int bannerId);

    @GET("api/stores/lookup")
    @NonNull
    Call<StoreLookUpResponse> lookupStoreByStoreNumber(@Query("store_number") @NonNull String storeNumber,
                                                       @Query("banner_id") int bannerId);
}
