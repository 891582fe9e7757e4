/*
 * Holds one product row of a receipt as Gson reads it from JSON, keeping every value, price and
 * index included, as a nullable string.
 */
package com.microblink.internal.services.receipt;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public final class Product {

    @SerializedName("id")
    private @Nullable String id;

    @SerializedName("receipt_id")
    private @Nullable String receiptId;

    @SerializedName("purchased_price")
    private @Nullable String purchasedPrice;

    @SerializedName("index")
    private @Nullable String index;

    /**
     * Nothing in this class reads the fields except this method, which prints each value,
     * including null ones.
     */
    @Override public String toString() {
        return "Product{"
                + "id='" + id + '\''
                + ", receiptId='" + receiptId + '\''
                + ", purchasedPrice=" + purchasedPrice
                + ", index=" + index
                + '}';
    }
}
