/*
 * Retrofit contract for the merchant list at a URL the caller gives: a HEAD request for its
 * headers and a GET request for its body as text.
 */
package com.microblink.internal.services.merchants;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Url;

public interface MerchantRemoteService {

    /**
     * Headers only; the list's Last-Modified header tells when it changed.
     */
    @HEAD
    @NonNull
    Call<Void> lastModified(@Url @NonNull final String url);

    @GET
    @NonNull
    Call<String> merchants(@Url @NonNull final String url);
}
