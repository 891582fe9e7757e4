/*
 * Decides whether a merchant result counts as a found match.
 */
package com.microblink.internal.merchant;

import androidx.annotation.Nullable;

public interface MerchantResultValidator {
	boolean valid(@Nullable MerchantResult result);
}
