/*
 * Copies a parsed discount into a new OcrDiscount. For description, price and sku, the value and
 * confidence are moved across when the source field is present. Fields whose source is null are
 * left untouched.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;

import com.microblink.core.FloatType;
import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrDiscount;

/**
 * Discount mapper.
 */
public final class LinuxDiscountMapper implements Mapper<OcrDiscount, Discount> {

  @NonNull
  @Override
  public OcrDiscount transform(@NonNull Discount discount) {
    final OcrDiscount ocrDiscount = new OcrDiscount();
    final StringType description = discount.description();
    if (description != null) {
      ocrDiscount.description = TypeValueUtils.value(description);
      ocrDiscount.descriptionConfidence = TypeValueUtils.confidence(description);
    }
    final FloatType price = discount.price();
    if (price != null) {
      ocrDiscount.price = TypeValueUtils.value(price);
      ocrDiscount.priceConfidence = TypeValueUtils.confidence(price);
    }
    // The line is a primitive int, so it is copied unconditionally, with 0 when none was set.
    ocrDiscount.line = discount.line();
    final StringType sku = discount.sku();
    if (sku != null) {
      ocrDiscount.sku = TypeValueUtils.value(sku);
      ocrDiscount.skuConfidence = TypeValueUtils.confidence(sku);
    }
    final StringType type = discount.type();
    // Unlike the other fields, the type keeps only its value and no confidence is stored for it.
    if (type != null) {
      ocrDiscount.discountType = TypeValueUtils.value(type);
    }
    return ocrDiscount;
  }
}
