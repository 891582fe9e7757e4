/*
 * A public-field record for one discount read by OCR: description, SKU and price, each with a
 * confidence, plus the discount type, its line and the line number of the related product. It also
 * has optional prefix and postfix text for the description and the SKU.
 */
package com.microblink.internal;

import androidx.annotation.Nullable;

public final class OcrDiscount {

    public String description;

    public float descriptionConfidence;

    public int line;

    public float price;

    public String discountType;

    public String sku;

    public float skuConfidence;

    public float priceConfidence;

    public int relatedProductLineNumber;

    @Nullable
    public String descriptionPrefix;

    public float descriptionPrefixConfidence;

    @Nullable
    public String descriptionPostfix;

    public float descriptionPostfixConfidence;

    @Nullable
    public String skuPrefix;

    public float skuPrefixConfidence;

    @Nullable
    public String skuPostfix;

    public float skuPostfixConfidence;

    /**
     * The prefix and postfix fields and their confidences are not printed here.
     */
    @Override
    public String toString() {
        return "OcrDiscount{" +
                "description='" + description + '\'' +
                ", descriptionConfidence=" + descriptionConfidence +
                ", line=" + line +
                ", price=" + price +
                ", discountType='" + discountType + '\'' +
                ", sku='" + sku + '\'' +
                ", skuConfidence=" + skuConfidence +
                ", priceConfidence=" + priceConfidence +
                ", relatedProductLineNumber=" + relatedProductLineNumber +
                '}';
    }

}
