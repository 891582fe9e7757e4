package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Coupon;
import com.microblink.core.CouponType;
import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts raw OCR discounts into Coupon objects in input order, mapping the discount type code to
 * a CouponType. When the receipt's products are known, each coupon also gets the index of the
 * product whose line number matches the discount's related line. Null or empty input gives null.
 */
public final class CouponMapper implements Mapper<List<Coupon>, List<OcrDiscount>> {

    /**
     * Type codes compared case-insensitively; any other code, including null, gives
     * CouponType.UNKNOWN.
     */
    private static final String COUPON_TYPE_SC = "SC";
    private static final String COUPON_TYPE_MC = "MC";

    /**
     * Product list searched for related line numbers; it may be empty, which selects the Coupon
     * constructor without an index.
     */
    @NonNull
    private final List<Product> products;

    public CouponMapper(@NonNull List<Product> products) {
        this.products = products;
    }

    @Nullable
    @Override
    public List<Coupon> transform(@Nullable List<OcrDiscount> ocrDiscounts) {
        if (!CollectionUtils.isNullOrEmpty(ocrDiscounts)) {
            List<Coupon> coupons = new ArrayList<>();

            for (OcrDiscount ocrDiscount : ocrDiscounts) {
                CouponType type = CouponType.UNKNOWN;
                if (COUPON_TYPE_SC.equalsIgnoreCase(ocrDiscount.discountType)) {
                    type = CouponType.STORE;
                } else if (COUPON_TYPE_MC.equalsIgnoreCase(ocrDiscount.discountType)) {
                    type = CouponType.MFGR;
                }

                // With no products there is nothing to link, so the constructor without a related
                // index is used.
                if (CollectionUtils.isNullOrEmpty(products)) {
                    coupons.add(new Coupon(type,
                            new FloatType(ocrDiscount.price, ocrDiscount.priceConfidence),
                            new StringType(ocrDiscount.sku, ocrDiscount.skuConfidence),
                            new StringType(ocrDiscount.description, ocrDiscount.descriptionConfidence)));
                } else {
                    int relatedProductIndex = -1;
                    for (int i = 0; i < products.size(); i++) {
                        Product product = products.get(i);
                        if (product != null && product.line() == ocrDiscount.relatedProductLineNumber) {
                            relatedProductIndex = i;
                            break;
                        }
                    }
                    
                    coupons.add(new Coupon(type,
                            new FloatType(ocrDiscount.price, ocrDiscount.priceConfidence),
                            new StringType(ocrDiscount.sku, ocrDiscount.skuConfidence),
                            new StringType(ocrDiscount.description, ocrDiscount.descriptionConfidence),
                            relatedProductIndex));
                }

            }

            return coupons;
        }

        return null;
    }
}
