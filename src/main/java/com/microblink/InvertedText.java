/*
 * Immutable holder for receipt fields read by OCR: date, time, total, and lists of products and
 * discounts, each of which may be null. It only stores and returns these values, with a toString
 * for logging.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.microblink.core.FloatType;
import com.microblink.core.StringType;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrProduct;

import java.util.List;

final class InvertedText {

    @Nullable
    private final StringType date;
    @Nullable
    private final StringType time;
    @Nullable
    private final FloatType total;
    @Nullable
    private final List<OcrProduct> products;
    @Nullable
    private final List<OcrDiscount> coupons;

    public InvertedText(@Nullable StringType date, @Nullable StringType time, @Nullable FloatType total, @Nullable List<OcrProduct> products, @Nullable List<OcrDiscount> coupons) {
        this.date = date;
        this.time = time;
        this.total = total;
        this.products = products;
        this.coupons = coupons;
    }

    @Nullable
    public FloatType total() {
        return total;
    }

    @Nullable
    public StringType date() {
        return date;
    }

    @Nullable
    public StringType time() {
        return time;
    }

    @NonNull
    public Pair<StringType, StringType> dateTime() {
        // The Pair itself is never null, but either half is null when that field was not set.
        return new Pair<>(date, time);
    }

    @Nullable
    public List<OcrProduct> products() {
        return products;
    }

    @Nullable
    public List<OcrDiscount> coupons() {
        return coupons;
    }

    @Override
    public String toString() {
        return "InvertedText{" +
                "date=" + date +
                ", time=" + time +
                ", total=" + total +
                ", products=" + products +
                ", coupons=" + coupons +
                '}';
    }
}
