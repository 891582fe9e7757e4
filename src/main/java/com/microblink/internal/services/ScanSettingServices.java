/*
 * Retrofit contract that fetches scan settings from a URL the caller chooses, with the SDK version
 * added to that URL as the version query parameter.
 */
package com.microblink.internal.services;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ScanSettingServices {

    /**
     * The scan settings for the given SDK version; the absolute URL overrides the client's base URL.
     */
    @GET
    @NonNull
    Call<ScanSettings> scanType(@Url @NonNull final String url, @Query("version") @NonNull final String version);
}
