/*
 * Accepts a result only when it is non-null and its name, city, state and zip are all non-empty;
 * street, country and source are not checked.
 */
package com.microblink.internal.merchant;

import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;

public class MerchantResultValidatorImpl implements MerchantResultValidator {
	@Override
	public boolean valid(@Nullable MerchantResult result) {
		return result != null && !StringUtils.isNullOrEmpty(result.city) &&
				!StringUtils.isNullOrEmpty(result.state) && !StringUtils.isNullOrEmpty(result.name) &&
				!StringUtils.isNullOrEmpty(result.zip);
	}
}
