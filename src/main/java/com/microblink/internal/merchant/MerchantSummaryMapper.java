/*
 * Rewrites every key of a string map into the form merchant_detection[key] and keeps the values
 * unchanged; null or empty input yields an empty map, never null.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class MerchantSummaryMapper implements Mapper<Map<String, String>, Map<String, String>> {
	@Override
	public @Nullable
	Map<String, String> transform(@NonNull Map<String, String> data) {
		Map<String, String> remapped = new HashMap<>();
		if (!CollectionUtils.isNullOrEmpty(data)) {
			for (Map.Entry<String, String> entry : data.entrySet()) {
				remapped.put(merchantDetectKey(entry.getKey()), entry.getValue());
			}
		}
		return remapped;
	}

	private String merchantDetectKey(String key) {
		// A null or empty key becomes merchant_detection[], so if both occur, the entry that comes
		// later in iteration order overwrites the earlier one.
		return String.format(Locale.US, "merchant_detection[%s]", !StringUtils.isNullOrEmpty(key) ? key : "");
	}

}
