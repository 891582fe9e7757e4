/*
 * Builds one InvertedText from a map of per-frame LinuxResponse values. It walks the entries in
 * the map's iteration order and returns the result for the first response whose date holds a
 * non-empty value. Each response's products and discounts are converted to OCR model types before
 * the date check, so time, total and item lists always come from that same winning response.
 * Returns null when the map is null or empty, or when no response carries a date.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.services.linux.Discount;
import com.microblink.internal.services.linux.LinuxDiscountMapper;
import com.microblink.internal.services.linux.LinuxProductMapper;
import com.microblink.internal.services.linux.LinuxResponse;
import com.microblink.internal.services.linux.Product;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class InvertedTextLinuxTransformer implements Mapper<InvertedText, Map<Integer, LinuxResponse>> {

    /**
     * One product mapper instance is reused for every response and product, while the discount
     * mapper is created anew inside the loop.
     */
    @NonNull
    private final LinuxProductMapper productMapper = new LinuxProductMapper();

    @Nullable
    @Override
    public InvertedText transform(@NonNull Map<Integer, LinuxResponse> map) {
        if (!CollectionUtils.isNullOrEmpty(map)) {
            for (Map.Entry<Integer, LinuxResponse> entry : map.entrySet()) {
                final LinuxResponse response = entry.getValue();

                final StringType date = response.date();

                final List<Product> products = response.products();
                final List<OcrProduct> mappedProducts = new ArrayList<>();
                if (!CollectionUtils.isNullOrEmpty(products)) {
                    for (final Product product : products) {
                        // Null entries are skipped, so the mapped list can be shorter than the
                        // source list but is never null.
                        if (product != null) {
                            mappedProducts.add(productMapper.transform(product));
                        }
                    }
                }

                final List<Discount> discounts = response.discounts();
                final List<OcrDiscount> mappedDiscounts = new ArrayList<>();
                if (!CollectionUtils.isNullOrEmpty(discounts)) {
                    final Mapper<OcrDiscount, Discount> discountMapper = new LinuxDiscountMapper();
                    for (final Discount discount : discounts) {
                        if (discount != null) {
                            mappedDiscounts.add(discountMapper.transform(discount));
                        }
                    }
                }

                // A response without a date is passed over even if it has a total or items, and
                // the next entry is tried instead.
                if (!StringUtils.isNullOrEmpty(TypeValueUtils.value(date))) {
                    return new InvertedText(date, response.time(), response.total(), mappedProducts,
                        mappedDiscounts);
                }
            }
        }
        return null;
    }
}
