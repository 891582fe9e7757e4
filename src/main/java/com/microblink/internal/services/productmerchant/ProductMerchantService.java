/*
 * Blocking contract that looks up a merchant from a list of OcrProduct; it must run off the main
 * thread and may give null.
 */
package com.microblink.internal.services.productmerchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.microblink.internal.OcrProduct;

import java.util.List;

/**
 * @hide
 */
public interface ProductMerchantService {

    @Nullable
    @WorkerThread
    ProductMerchantLookupResponse lookUpMerchantThroughProduct(@NonNull List<OcrProduct> products);
}
