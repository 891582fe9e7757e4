/*
 * Exposes the latest accepted result of a tax-id coordinator as a handler for
 * MerchantResultHandler; with no coordinator it always yields null.
 */
package com.microblink.internal.merchant;

import androidx.annotation.Nullable;

public final class TaxMatchResultHandler implements MerchantHandler {

	@Nullable
	private final MerchantResultCoordinators<TaxMatch> coordinators;

	public TaxMatchResultHandler(@Nullable MerchantResultCoordinators<TaxMatch> coordinators) {
		this.coordinators = coordinators;
	}

	@Nullable
	@Override
	public MerchantResult merchant() {
		return coordinators != null ? coordinators.foundMerchant() : null;
	}

}
