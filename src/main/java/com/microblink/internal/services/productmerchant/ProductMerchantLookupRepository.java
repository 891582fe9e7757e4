/*
 * Wraps a ProductMerchantServiceImpl that the constructor always creates, forwards the product
 * list to it unchanged and returns whatever response it gives.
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
public class ProductMerchantLookupRepository {

    @NonNull
    private final ProductMerchantService service;

    public ProductMerchantLookupRepository() {
        this.service = new ProductMerchantServiceImpl();
    }

    /**
     * Blocking; null when the lookup fails.
     */
    @Nullable
    @WorkerThread
    public ProductMerchantLookupResponse executeProductMerchantLookup(@NonNull List<OcrProduct> products) {
        // This call blocks the calling thread for as long as the service call takes.
        return service.lookUpMerchantThroughProduct(products);
    }
}
