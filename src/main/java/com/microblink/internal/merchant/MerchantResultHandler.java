/*
 * Asks a chain of merchant sources in the order they were added and returns the first non-null
 * merchant, or null if none has one. The set drops a handler that is added twice.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashSet;
import java.util.Set;

public final class MerchantResultHandler {

	@NonNull
	private Set<MerchantHandler> handlers = new LinkedHashSet<>();

	@NonNull
	public MerchantResultHandler chain(@NonNull MerchantHandler handler) {
		handlers.add(handler);
		return this;
	}

	@Nullable
	public MerchantResult determineMerchant() {
		for (MerchantHandler handler : handlers) {
			MerchantResult merchant;
			if ((merchant = handler.merchant()) != null) {
				return merchant;
			}
		}
		return null;
	}

}
