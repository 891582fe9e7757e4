/*
 * Retrofit contract that posts one identification request as the body and returns the retailer the
 * server identifies.
 */
package com.microblink.internal.services;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RawTextRetailerIdentificationService {

    @POST("api/retailers/identify")
    @NonNull
    Call<RawTextRetailer> identifyRetailer(@Body @NonNull RawTextRetailerIdentificationRequest request);
}
