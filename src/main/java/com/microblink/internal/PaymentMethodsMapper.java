/*
 * Converts OCR payment methods into PaymentMethod values, one per entry in input order, building
 * paymentMethod, cardType and cardIssuer as StringTypes through TypeValueUtils.valueOf from each
 * value and its confidence, and price as a FloatType.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.FloatType;
import com.microblink.core.PaymentMethod;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.TypeValueUtils;

import java.util.ArrayList;
import java.util.List;

public final class PaymentMethodsMapper implements Mapper<List<PaymentMethod>, List<OcrPaymentMethod>> {

    @Nullable
    @Override
    public List<PaymentMethod> transform(@NonNull List<OcrPaymentMethod> ocrPaymentMethods) {
        List<PaymentMethod> paymentMethods = new ArrayList<>();

        if (!CollectionUtils.isNullOrEmpty(ocrPaymentMethods)) {
            for (OcrPaymentMethod ocrPaymentMethod : ocrPaymentMethods) {
                StringType paymentMethod = TypeValueUtils.valueOf(ocrPaymentMethod.paymentMethod, ocrPaymentMethod.paymentMethodConfidence);
                StringType cardType = TypeValueUtils.valueOf(ocrPaymentMethod.cardType, ocrPaymentMethod.cardTypeConfidence);
                StringType cardIssuer = TypeValueUtils.valueOf(ocrPaymentMethod.cardIssuer, ocrPaymentMethod.cardIssuerConfidence);
                // price is wrapped directly with its confidence and no validity check.
                FloatType price = new FloatType(ocrPaymentMethod.price, ocrPaymentMethod.priceConfidence);

                paymentMethods.add(new PaymentMethod(paymentMethod, cardType, cardIssuer, price));
            }
        } else {
            // A null or empty input gives null rather than an empty list, so callers see null
            // despite the @NonNull argument.
            paymentMethods = null;
        }

        return paymentMethods;
    }

}
