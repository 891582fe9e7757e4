/*
 * Gson-bound holder for one payment entry of a recognition reply: amount, method, card type and
 * issuer, each under a camelCase JSON key, read through accessors.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.FloatType;
import com.microblink.core.StringType;

/**
 * A payment method entity parsed from the Linux response.
 */
@SuppressWarnings("unused")
public class PaymentMethod {

    public PaymentMethod() {
    }

    /**
     * These fields stay null when their key is absent, so each accessor may return null.
     */
    @SerializedName("amount")
    private FloatType amount;

    @SerializedName("method")
    private StringType method;

    @SerializedName("cardType")
    private StringType cardType;

    @SerializedName("cardIssuer")
    private StringType cardIssuer;


    @Nullable
    public FloatType amount() {
        return amount;
    }

    @Nullable
    public StringType method() {
        return method;
    }

    @Nullable
    public StringType cardIssuer() {
        return cardIssuer;
    }

    @Nullable
    public StringType cardType() {
        return cardType;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists the four fields, printing null as null.
        return "PaymentMethod{" +
                "amount=" + amount +
                ", method=" + method +
                ", cardType=" + cardType +
                ", cardIssuer=" + cardIssuer +
                '}';
    }
}
