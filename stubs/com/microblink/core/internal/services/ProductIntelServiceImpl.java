// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.gson.annotations.SerializedName;
import com.microblink.core.internal.TasksCompat;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/** Looks products up through ServiceGenerator with the product-intelligence key. */
public class ProductIntelServiceImpl implements ProductIntelService {

    interface ProductIntelRemoteService {

        @POST("api/product_intelligence/search")
        Call<ProductIntelLookupResults> search(@Header("Api-Key") String apiKey, @Body SearchRequest request);
    }

    static final class SearchRequest {
        @SerializedName("products")
        final List<LookupSearch> products;
        @SerializedName("banner_id")
        final int bannerId;
        @SerializedName("phone")
        final String phone;
        @SerializedName("country")
        final String countryCode;
        @SerializedName("find_donations")
        final boolean findDonations;
        @SerializedName("qsr")
        final boolean qsr;

        SearchRequest(List<LookupSearch> products, int bannerId, String phone, String countryCode,
                      boolean findDonations, boolean qsr) {
            this.products = products;
            this.bannerId = bannerId;
            this.phone = phone;
            this.countryCode = countryCode;
            this.findDonations = findDonations;
            this.qsr = qsr;
        }
    }

    @Nullable
    private final String apiKey;

    public ProductIntelServiceImpl(@NonNull Context context, @Nullable String apiKey) {
        this.apiKey = apiKey;
    }

    @NonNull
    @Override
    public Task<ProductIntelLookupResults> search(@NonNull Executor executor, @NonNull List<LookupSearch> searches,
                                                  int bannerId, @Nullable String phone, @Nullable String countryCode,
                                                  boolean findDonations, boolean qsr) {
        return TasksCompat.INSTANCE.call(executor, () -> {
            Response<ProductIntelLookupResults> response = ServiceGenerator.getInstance()
                    .createService(ProductIntelRemoteService.class)
                    .search(apiKey, new SearchRequest(searches, bannerId, phone, countryCode, findDonations, qsr))
                    .execute();
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("product intelligence: HTTP " + response.code() + " "
                        + ServiceUtils.errorMessage(response.errorBody()));
            }
            return response.body();
        });
    }
}
