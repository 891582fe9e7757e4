// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.List;

/** A promotion as the promotions service returns it, qualified or with the error that kept it out. */
public class PromotionResponse {

    @SerializedName("id")
    long id;
    @SerializedName("slug")
    String slug;
    @SerializedName("reward")
    BigDecimal reward;
    @SerializedName("reward_currency")
    String rewardCurrency;
    @SerializedName("error_code")
    Integer errorCode;
    @SerializedName("error_message")
    String errorMessage;
    @SerializedName("related_product_indexes")
    List<Integer> relatedProductIndexes;
    @SerializedName("qualifications")
    List<List<String>> qualifications;
    @SerializedName("qualified_products")
    List<QualifiedProductResponse> qualifiedProducts;

    public long id() {
        return id;
    }

    @Nullable
    public String slug() {
        return slug;
    }

    @Nullable
    public BigDecimal reward() {
        return reward;
    }

    @Nullable
    public String rewardCurrency() {
        return rewardCurrency;
    }

    @Nullable
    public Integer errorCode() {
        return errorCode;
    }

    @Nullable
    public String errorMessage() {
        return errorMessage;
    }

    @Nullable
    public List<Integer> relatedProductIndexes() {
        return relatedProductIndexes;
    }

    @Nullable
    public List<List<String>> qualifications() {
        return qualifications;
    }

    @Nullable
    public List<QualifiedProductResponse> qualifiedProducts() {
        return qualifiedProducts;
    }

    /** A product of the receipt that counts toward the promotion. */
    public static class QualifiedProductResponse {

        @SerializedName("product_index")
        int productIndex;
        @SerializedName("product_groups")
        List<String> productGroups;

        public int productIndex() {
            return productIndex;
        }

        @Nullable
        public List<String> productGroups() {
            return productGroups;
        }
    }
}
