/*
 * Adapts an already resolved merchant result to the MerchantHandler contract; merchant() returns
 * the value given at construction, which may be null.
 */
package com.microblink;

import androidx.annotation.Nullable;

import com.microblink.internal.merchant.MerchantHandler;
import com.microblink.internal.merchant.MerchantResult;

public class ProductMerchantLookupResultHandler implements MerchantHandler {
    @Nullable
    private final MerchantResult productMerchantResult;

    public ProductMerchantLookupResultHandler(@Nullable final MerchantResult productMerchantResult) {
        this.productMerchantResult = productMerchantResult;
    }

    @Nullable
    @Override
    public MerchantResult merchant() {
        return productMerchantResult;
    }
}
