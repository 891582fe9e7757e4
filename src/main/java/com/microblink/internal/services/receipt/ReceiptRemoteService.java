/*
 * Declares the Retrofit endpoints for receipts: a form-encoded summary post, a multipart image
 * upload to a URL chosen by the caller, and a form-encoded duplicate search whose JSON reply is
 * parsed into DuplicateSearchResponse. Retrofit generates the implementation, and each method only
 * builds a Call, which does nothing until the caller executes or enqueues it.
 */
package com.microblink.internal.services.receipt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.services.duplicates.DuplicateSearchResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface ReceiptRemoteService {

    /**
     * Each map entry becomes a form field. A null promotionIds list leaves out promotion_ids[];
     * otherwise each id is sent as a repeated field.
     */
    @POST("api/receipts")
    @FormUrlEncoded
    @NonNull
    Call<String> summary(
            @FieldMap @NonNull final Map<String, String> summary,
            @Field("promotion_ids[]") final @Nullable List<String> promotionIds
    );

    /**
     * The target comes from the url argument at call time, not from the annotation. The image file
     * and each of its metadata values travel as separate named parts of one multipart body.
     */
    @Multipart
    @POST
    @NonNull
    Call<String> images(
            @Url @NonNull final String url,
            @Part @NonNull final MultipartBody.Part file,
            @Part("receipt_images[index]") @NonNull final RequestBody index,
            @Part("receipt_images[confidence]") @NonNull final RequestBody confidence,
            @Part("receipt_images[blink_receipt_id]") @NonNull final RequestBody blinkReceiptId,
            @Part("receipt_images[blur_score]") @NonNull final RequestBody blurScore,
            @Part("receipt_images[is_blurry]") @NonNull final RequestBody isBlurry,
            @Part("receipt_images[not_receipt]") @NonNull final RequestBody notReceipt,
            @Part("receipt_images[is_screen]") final RequestBody isScreen
    );

    /**
     * Each map entry becomes one form field, and the reply is converted to a
     * DuplicateSearchResponse rather than kept as raw text.
     */
    @POST("api/receipts/duplicate_search_v2")
    @FormUrlEncoded
    @NonNull
    Call<DuplicateSearchResponse> duplicateSearch(@FieldMap @NonNull final Map<String, String> parameters);

}
