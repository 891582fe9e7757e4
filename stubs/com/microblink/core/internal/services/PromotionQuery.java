// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.Activation;
import com.microblink.core.DateTime;
import com.microblink.core.Product;

import java.util.List;
import java.util.Map;

/** What the promotions service needs to tell which promotions a receipt qualifies for, and for whom. */
public class PromotionQuery {

    @SerializedName("date")
    private final DateTime date;
    @SerializedName("merchant_name")
    private final String merchantName;
    @SerializedName("banner_id")
    private final int bannerId;
    @SerializedName("store_state")
    private final String storeState;
    @SerializedName("store_zip")
    private final String storeZip;
    @SerializedName("total")
    private final float total;
    @SerializedName("subtotal")
    private final Float subtotal;
    @SerializedName("products")
    private final List<Product> products;
    @SerializedName("preliminary")
    private final boolean preliminary;
    @SerializedName("extended_fields")
    private final Map<String, String> extendedFields;
    @SerializedName("slugs")
    private List<String> slugs;
    @SerializedName("client_user_id")
    private String clientUserId;
    @SerializedName("license")
    private String license;
    @SerializedName("pvp_activations")
    private List<Activation> pvpActivations;

    /**
     * The receipt as OcrResultsRunner hands it through PromotionRepository: its date, merchant,
     * banner, store state and zip, total, subtotal (nullable), products, and whether the scan is
     * still preliminary.
     */
    public PromotionQuery(@Nullable DateTime date, @Nullable String merchantName, int bannerId,
                          @Nullable String storeState, @Nullable String storeZip, float total,
                          @Nullable Float subtotal, @Nullable List<Product> products, boolean preliminary,
                          @Nullable Map<String, String> extendedFields) {
        this.date = date;
        this.merchantName = merchantName;
        this.bannerId = bannerId;
        this.storeState = storeState;
        this.storeZip = storeZip;
        this.total = total;
        this.subtotal = subtotal;
        this.products = products;
        this.preliminary = preliminary;
        this.extendedFields = extendedFields;
    }

    @NonNull
    public PromotionQuery slugs(@Nullable List<String> slugs) {
        this.slugs = slugs;
        return this;
    }

    @NonNull
    public PromotionQuery clientUserId(@Nullable String clientUserId) {
        this.clientUserId = clientUserId;
        return this;
    }

    @NonNull
    public PromotionQuery license(@Nullable String license) {
        this.license = license;
        return this;
    }

    @NonNull
    public PromotionQuery pvpActivations(@Nullable List<Activation> pvpActivations) {
        this.pvpActivations = pvpActivations;
        return this;
    }
}
