// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.List;

/** A promotion the receipt qualified for, or failed to with an error. */
public class Promotion {

    private final long id;
    private final String slug;
    private final BigDecimal reward;
    private final String rewardCurrency;
    private final Integer errorCode;
    private final String errorMessage;
    private final List<Integer> relatedProductIndexes;
    private final List<List<String>> qualifications;
    private final List<QualifiedProduct> qualifiedProducts;

    public Promotion(long id, @Nullable String slug, @Nullable BigDecimal reward, @Nullable String rewardCurrency,
                     @Nullable Integer errorCode, @Nullable String errorMessage,
                     @Nullable List<Integer> relatedProductIndexes, @Nullable List<List<String>> qualifications,
                     @Nullable List<QualifiedProduct> qualifiedProducts) {
        this.id = id;
        this.slug = slug;
        this.reward = reward;
        this.rewardCurrency = rewardCurrency;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.relatedProductIndexes = relatedProductIndexes;
        this.qualifications = qualifications;
        this.qualifiedProducts = qualifiedProducts;
    }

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
    public List<QualifiedProduct> qualifiedProducts() {
        return qualifiedProducts;
    }
}
