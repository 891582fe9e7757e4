/*
 * Turns a logo recognition result into a merchant result. It pairs the recognized merchant text
 * with its score and uses that pair as the key to look up the banner id, friendly name and channel
 * in the logo repository.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.LogoResult;
import com.microblink.internal.logo.LogoRepository;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.logcat.LogcatManager;

import java.util.Objects;

public final class LogoMerchantMapper implements Mapper<MerchantResult, LogoResult> {
	@NonNull
	private final LogoRepository repository;

	public LogoMerchantMapper(@NonNull LogoRepository repository) {
		this.repository = Objects.requireNonNull(repository);
	}

	@Nullable
	@Override
	public MerchantResult transform(@NonNull LogoResult input) {
		try {
			final StringType merchant = new StringType(input.merchant, input.score);
			final int bannerId = repository.bannerId(merchant);
			final String name = TypeValueUtils.value(repository.friendlyName(merchant));
			final String channel = TypeValueUtils.value(repository.channel(merchant));

			// A result is built only when a friendly name was found. With no name, or when any
			// lookup throws (the error is logged), the method returns null.
			if (!StringUtils.isNullOrEmpty(name)) {
				final MerchantResult result = new MerchantResult();
				result.source = MerchantResult.LOGO;
				result.bannerId = bannerId;
				result.name = name;
				// The logo score is used twice: it is part of the lookup key and it becomes the
				// merchant confidence unchanged.
				result.confidence = input.score;
				result.channel = channel;

				return result;
			}
		} catch (Exception error) {
			LogcatManager.event().exception(() -> error);
		}

		return null;
	}
}
