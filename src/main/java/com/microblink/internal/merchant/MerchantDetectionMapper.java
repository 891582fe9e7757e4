package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Maps external service results to {@link MerchantDetection}.
 *
 * @param <T> Service response.
 */
public interface MerchantDetectionMapper<T> {

    /**
     * Transforms service response to {@link MerchantDetection}.
     *
     * @param response Service response.
     *
     * @return Merchant detection or null.
     */
    @Nullable
    MerchantDetection transform(@NonNull T response);

}
