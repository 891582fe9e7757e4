/*
 * Wraps per-product local mapping in a Task and pairs each mapped Product with its OCR source, in
 * input order. If mapping any product fails, the partial results are discarded and the digest is
 * empty.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.TasksCompat;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.ProductMapper;
import com.microblink.internal.ProductSummary;
import com.microblink.internal.ProductSummaryDigest;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lookup used without an intel key. Every product is mapped locally with no service call. bannerId,
 * phone, countryCode, findDonations and qsr are ignored.
 */
public class ProductLookupImpl implements ProductLookup {
    @NonNull
    private final ProductMapper mapper;

    /**
     * Package-private, so instances are created from within com.microblink.
     */
    ProductLookupImpl(@NonNull final ScanOptions options) {
        this.mapper = new ProductMapper(options);
        LogcatManager.event().debug(() -> "product lookup summaries without intel key");
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Task<ProductSummaryDigest> products(@NonNull final List<OcrProduct> ocrProducts,
                                               final int bannerId,
                                               @Nullable final String phone,
                                               @Nullable final String countryCode,
                                               final boolean findDonations,
                                               final boolean qsr) {
        // Unlike ProductIntelLookup, no executor is passed here, so the thread is whatever
        // TasksCompat's default call uses.
        return TasksCompat.INSTANCE.call(() -> {
            try {
                final List<ProductSummary> summaries = new ArrayList<>();
                // Makes one summary per input entry, including null entries, which are passed to
                // the mapper as they are.
                for (final OcrProduct ocrProduct : ocrProducts) {
                    summaries.add(new ProductSummary()
                            .product(mapper.transform(ocrProduct))
                            .ocrProduct(ocrProduct)
                    );
                }

                // The digest is built from summaries alone because no service result exists on
                // this path.
                return new ProductSummaryDigest(summaries);
            } catch (final Exception e) {
                LogcatManager.event().exception(() -> e);
                // One failing product empties the whole result, and the exception is only logged.
                return new ProductSummaryDigest(CollectionUtils.newArrayList());
            }
        });
    }
}
