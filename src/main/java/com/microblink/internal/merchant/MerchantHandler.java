package com.microblink.internal.merchant;

import androidx.annotation.Nullable;

/**
 * Handles merchants from different sources.
 */
public interface MerchantHandler {

    /**
     * @return Merchant detection or null.
     */
    @Nullable
    MerchantResult merchant();

}
