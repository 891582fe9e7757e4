/*
 * Adds a check on top of the base validation that rejects phone-sourced matches whose lowercased
 * name is in a fixed list.
 */
package com.microblink.internal.merchant;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MerchantResultValidatorInvalidStores extends MerchantResultValidatorImpl {

	private static final List<String> MERCHANTS = Arrays.asList("starbucks", "starbucks us", "caribou", "dunkin' donuts",
			"subway");

	@Override
	public boolean valid(@Nullable MerchantResult result) {
		// super.valid already requires a non-empty name, so toLowerCase never runs on null; names
		// must match a list entry exactly after lowercasing.
		return super.valid(result) && result != null && !(MerchantResult.PHONE.equalsIgnoreCase(result.source)
				&& MERCHANTS.contains(result.name.toLowerCase(Locale.US)));
	}
}
