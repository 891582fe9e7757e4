/*
 * Retrofit contract for the registry call: the caller supplies the full URL, and the tax id and
 * the key are sent as the abn and guid query parameters.
 */
package com.microblink.internal.services.abn;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ABNRemoteService {

    /**
     * The reply is JSONP text, read through the scalars converter.
     */
    @GET
    @NonNull
    Call<String> fetchBusiness(@Url @NonNull String url,
                               @Query("abn") @NonNull String abn,
                               @Query("guid") @NonNull String guid);
}
