/*
 * Retrofit contract for three Google Places requests: a text search, a search around a location
 * and a details fetch by place id. Each call takes its full URL from the caller and adds the key
 * as a query parameter; the two searches also append an options map of further parameters.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Google Places web calls; the full URL is supplied per call.
 */
public interface GoogleRemoteService {

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null query or key is simply
     * not sent.
     */
    @GET
    @NonNull
    Call<GoogleLookupResponse> lookUpStore(@Url @NonNull String url,
                                           @Query("query") @Nullable String query,
                                           @Query("key") @Nullable String apiKey,
                                           @QueryMap @NonNull Map<String, String> options);

    /**
     * radius is a boxed Integer, so a null value drops it from the request.
     */
    @GET
    @NonNull
    Call<NearbySearchResults> lookupByLocation(@Url @NonNull String url,
                                               @Query("key") @Nullable String apiKey,
                                               @Query("location") @NonNull String location,
                                               @Query("radius") @Nullable Integer radius,
                                               @QueryMap @NonNull Map<String, String> options);

    @GET
    @NonNull
    Call<GooglePlaceResponse> lookupByPlaceId(@Url @NonNull String url,
                                              @Query("key") @Nullable String apiKey,
                                              @Query("place_id") @NonNull String placeId);
}
