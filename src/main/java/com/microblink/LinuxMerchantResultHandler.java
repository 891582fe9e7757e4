/*
 * Hands out the wrapped merchant result only when it has both a non-empty name and a non-empty
 * source; a null result, or one missing either field, makes merchant() return null.
 */
package com.microblink;

import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;
import com.microblink.internal.merchant.MerchantHandler;
import com.microblink.internal.merchant.MerchantResult;

final class LinuxMerchantResultHandler implements MerchantHandler {
	@Nullable
	private final MerchantResult merchantResult;

	/* package */ LinuxMerchantResultHandler(@Nullable MerchantResult merchantResult) {
		this.merchantResult = merchantResult;
	}

	@Nullable
	@Override
	public MerchantResult merchant() {
		return merchantResult != null && !StringUtils.isNullOrEmpty(merchantResult.name) && !StringUtils.isNullOrEmpty(merchantResult.source) ? merchantResult : null;
	}
}
