/*
 * Builds one InvertedText from per-frame OCR results, taking the first entry in map order whose
 * parsed date has a non-empty value. Date and time come from the date transformer. The total is
 * kept only when the pricing check accepts it, and it is paired with its confidence; the product
 * and discount arrays are wrapped as lists. An exception on one entry is logged and the loop moves
 * on to the next entry, and null is returned when nothing qualifies.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.DateTime;
import com.microblink.core.FloatType;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrDateTransformer;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrProduct;
import com.microblink.logcat.LogcatManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class InvertedTextOcrTransformer implements Mapper<InvertedText, Map<Integer, OcrResult>> {

    @Nullable
    @Override
    public InvertedText transform(@NonNull Map<Integer, OcrResult> entries) {
        if (!CollectionUtils.isNullOrEmpty(entries)) {
            for (final Map.Entry<Integer, OcrResult> entry : entries.entrySet()) {
                try {
                    final OcrResult result = entry.getValue();
                    final DateTime dateTime = new OcrDateTransformer().transform(result);
                    final StringType date = dateTime != null ? dateTime.date() : null;
                    // Arrays.asList gives a fixed-size list backed by the array; a null array
                    // stays null here rather than becoming an empty list.
                    final List<OcrProduct> products = result.products != null
                        ?
                            Arrays.asList(result.products) : null;
                    final List<OcrDiscount> discounts = result.discounts != null
                        ?
                            Arrays.asList(result.discounts) : null;
                    // Frames without a date are skipped even if they carry a valid total.
                    if (StringUtils.isNullOrEmpty(TypeValueUtils.value(date))) {
                        continue;
                    }
                    return new InvertedText(
                        date,
                        dateTime != null ? dateTime.time() : null,
                        PricingUtils.valid(result.total)
                            ?
                                TypeValueUtils.valueOf(result.total, result.totalConfidence)
                            : null,
                        products,
                        discounts
                    );
                } catch (Exception e) {
                    LogcatManager.event().exception(() -> e);
                }
            }
        }
        return null;
    }
}
