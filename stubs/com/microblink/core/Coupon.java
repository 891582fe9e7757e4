// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.Nullable;

/** A coupon or discount on a receipt, tied to a product when relatedProductIndex is not -1. */
public class Coupon {

    private final CouponType type;
    private final FloatType amount;
    private final StringType sku;
    private final StringType description;
    private final int relatedProductIndex;

    public Coupon(@Nullable CouponType type, @Nullable FloatType amount, @Nullable StringType sku,
                  @Nullable StringType description) {
        this(type, amount, sku, description, -1);
    }

    public Coupon(@Nullable CouponType type, @Nullable FloatType amount, @Nullable StringType sku,
                  @Nullable StringType description, int relatedProductIndex) {
        this.type = type;
        this.amount = amount;
        this.sku = sku;
        this.description = description;
        this.relatedProductIndex = relatedProductIndex;
    }

    @Nullable
    public CouponType type() {
        return type;
    }

    @Nullable
    public FloatType amount() {
        return amount;
    }

    @Nullable
    public StringType sku() {
        return sku;
    }

    @Nullable
    public StringType description() {
        return description;
    }

    public int relatedProductIndex() {
        return relatedProductIndex;
    }
}
