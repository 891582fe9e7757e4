// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.Nullable;

/** A payment read from a receipt. */
public class PaymentMethod {

    private final StringType paymentMethod;
    private final StringType cardType;
    private final StringType cardIssuer;
    private final FloatType amount;

    public PaymentMethod(@Nullable StringType paymentMethod, @Nullable StringType cardType,
                         @Nullable StringType cardIssuer, @Nullable FloatType amount) {
        this.paymentMethod = paymentMethod;
        this.cardType = cardType;
        this.cardIssuer = cardIssuer;
        this.amount = amount;
    }

    @Nullable
    public StringType paymentMethod() {
        return paymentMethod;
    }

    @Nullable
    public StringType cardType() {
        return cardType;
    }

    @Nullable
    public StringType cardIssuer() {
        return cardIssuer;
    }

    @Nullable
    public FloatType amount() {
        return amount;
    }
}
