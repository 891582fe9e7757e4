/*
 * Copies a parsed payment method into a new OcrPaymentMethod. For method, card type and card
 * issuer, the value and confidence are moved across whenever the source field is present.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;

import com.microblink.core.FloatType;
import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrPaymentMethod;

/**
 * Payment mapper.
 */
public final class LinuxPaymentMapper implements Mapper<OcrPaymentMethod, PaymentMethod> {

  @NonNull
  @Override
  public OcrPaymentMethod transform(@NonNull PaymentMethod paymentMethod) {
    final OcrPaymentMethod ocrPaymentMethod = new OcrPaymentMethod();
    final FloatType amount = paymentMethod.amount();
    if (amount != null) {
      // The amount is stored as price. Unlike the string fields, only its value is copied and no
      // confidence is kept.
      ocrPaymentMethod.price = TypeValueUtils.value(amount);
    }
    final StringType method = paymentMethod.method();
    if (method != null) {
      ocrPaymentMethod.paymentMethod = TypeValueUtils.value(method);
      ocrPaymentMethod.paymentMethodConfidence = TypeValueUtils.confidence(method);
    }
    final StringType cardType = paymentMethod.cardType();
    if (cardType != null) {
      ocrPaymentMethod.cardType = TypeValueUtils.value(cardType);
      ocrPaymentMethod.cardTypeConfidence = TypeValueUtils.confidence(cardType);
    }
    final StringType cardIssuer = paymentMethod.cardIssuer();
    if (cardIssuer != null) {
      ocrPaymentMethod.cardIssuer = TypeValueUtils.value(cardIssuer);
      ocrPaymentMethod.cardIssuerConfidence = TypeValueUtils.confidence(cardIssuer);
    }
    return ocrPaymentMethod;
  }

}
