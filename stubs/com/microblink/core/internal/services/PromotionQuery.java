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

/** What the promotions service needs to tell which promotions a receipt qualifies for. */
public class PromotionQuery {

    @SerializedName("date")
    private final DateTime date;
    @SerializedName("currency")
    private final String currency;
    @SerializedName("total")
    private final int total;
    @SerializedName("payment_method")
    private final String paymentMethod;
    @SerializedName("channel")
    private final String channel;
    @SerializedName("latitude")
    private final float latitude;
    @SerializedName("longitude")
    private final Float longitude;
    @SerializedName("products")
    private final List<Product> products;
    @SerializedName("auto_activate")
    private final boolean autoActivate;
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

    public PromotionQuery(@Nullable DateTime date, @Nullable String currency, int total,
                          @Nullable String paymentMethod, @Nullable String channel, float latitude,
                          @Nullable Float longitude, @Nullable List<Product> products, boolean autoActivate,
                          @Nullable Map<String, String> extendedFields) {
        this.date = date;
        this.currency = currency;
        this.total = total;
        this.paymentMethod = paymentMethod;
        this.channel = channel;
        this.latitude = latitude;
        this.longitude = longitude;
        this.products = products;
        this.autoActivate = autoActivate;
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
