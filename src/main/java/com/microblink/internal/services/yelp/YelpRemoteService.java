/*
 * Retrofit description of the Yelp phone search: the full URL is passed on each call, the token
 * travels in the Authorization header, and the phone is the phone query.
 */
package com.microblink.internal.services.yelp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface YelpRemoteService {
  @GET
  @NonNull
  Call<YelpBusinessLookupResponse> lookUpStore(@Url @NonNull String url,
                                               @Header("Authorization") @Nullable String token,
                                               @Query(value = "phone", encoded = true) @Nullable String phone);
}
