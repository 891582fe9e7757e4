// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.LatLng;
import com.microblink.core.internal.SerializationUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Calls the promotions service through ServiceGenerator; a failed call throws. */
public class PromotionServiceImpl implements PromotionService {

    interface PromotionRemoteService {

        @POST("api/promotions/qualify")
        Call<Promotions> promotions(@Query("blink_receipt_id") String blinkReceiptId, @Body PromotionQuery query);

        @FormUrlEncoded
        @POST("api/promotions/debug")
        Call<String> debug(@FieldMap Map<String, String> fields);

        @GET("api/promotions/search")
        Call<SearchByAudienceUser> search(@Query("client_user_id") String clientUserId,
                                          @Query("lat") Double latitude, @Query("lng") Double longitude);
    }

    @NonNull
    private final PromotionRemoteService remote = ServiceGenerator.getInstance().createService(PromotionRemoteService.class);

    @NonNull
    @Override
    public Promotions promotions(@NonNull String blinkReceiptId, @NonNull PromotionQuery query) throws IOException {
        Response<Promotions> response = remote.promotions(blinkReceiptId, query).execute();
        Promotions promotions = body(response);
        Map<String, String> fields = new HashMap<>();
        fields.put("blink_receipt_id", blinkReceiptId);
        fields.put("query", SerializationUtils.gson.toJson(query));
        promotions.fields = fields;
        promotions.id = response.raw().request().url().toString();
        promotions.code = response.code();
        promotions.duration = ServiceUtils.duration(response.raw());
        return promotions;
    }

    @Nullable
    @Override
    public String debug(int code, @NonNull Map<String, String> fields, @NonNull Promotions promotions,
                        @NonNull String url, long duration) throws IOException {
        Map<String, String> log = new HashMap<>(fields);
        log.put("status_code", String.valueOf(code));
        log.put("url", url);
        log.put("duration", String.valueOf(duration));
        log.put("response", SerializationUtils.gson.toJson(promotions));
        return body(remote.debug(log).execute());
    }

    @NonNull
    @Override
    public SearchByAudienceUser search(@Nullable String clientUserId, @Nullable LatLng location) throws IOException {
        return body(remote.search(clientUserId,
                location != null ? location.latitude() : null,
                location != null ? location.longitude() : null).execute());
    }

    @NonNull
    private static <T> T body(@NonNull Response<T> response) throws IOException {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            throw new IOException("promotions: HTTP " + response.code() + " " + ServiceUtils.errorMessage(response.errorBody()));
        }
        return body;
    }
}
