/*
 * Retrofit contract that posts product intelligence log fields as a form-encoded body, one field
 * per map entry, and returns the reply as text.
 */
package com.microblink.internal.services.logs;

import androidx.annotation.NonNull;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoggingRemoteService {

    @POST("api/debugs/product_intelligence_logs")
    @FormUrlEncoded
    @NonNull
    Call<String> log(@FieldMap @NonNull final Map<String, String> parameters);
}
