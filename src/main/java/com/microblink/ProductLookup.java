/*
 * Defines an asynchronous contract that turns OCR products into a ProductSummaryDigest.
 * Implementations may use the banner, phone, country and flags for a remote search or ignore them.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.ProductSummaryDigest;

import java.util.List;

public interface ProductLookup {
    @NonNull
    Task<ProductSummaryDigest> products(@NonNull List<OcrProduct> ocrProducts,
                                        int bannerId,
                                        @Nullable String phone,
                                        @Nullable String countryCode,
                                        boolean findDonations,
                                        boolean qsr);
}
