/*
 * Turns a Yelp business lookup response into a merchant detection. It serializes the response to
 * JSON with Gson, passes that JSON to the native Sdk.yelpPhoneResults, and then marks any returned
 * result's source as YELP. Any exception is logged and yields null.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.internal.services.yelp.YelpBusinessLookupResponse;
import com.microblink.logcat.LogcatManager;

public final class YelpPhoneResultMapper implements MerchantDetectionMapper<YelpBusinessLookupResponse> {

	@NonNull
	private final Sdk sdk;

	public YelpPhoneResultMapper(@NonNull Sdk sdk) {
		this.sdk = sdk;
	}

	@Nullable
	@Override
	public MerchantDetection transform(@NonNull YelpBusinessLookupResponse data) {
		try {
			String json = SerializationUtils.gson.toJson(data);
			if (StringUtils.isNullOrEmpty(json)) {
				return null;
			}

			MerchantDetection output = sdk.yelpPhoneResults(json);
			MerchantResult merchantResult = output != null ? output.merchantResult : null;
			if (merchantResult != null) {
				merchantResult.source = MerchantResult.YELP;
			}
			return output;
		} catch (Exception e) {
			LogcatManager.event().exception(() -> e);
			return null;
		}
	}

	static {
		// Runs once when the class is initialized, so the native library is loaded before any
		// transform call reaches Sdk.
		NativeLibraryLoader.loadNativeLibrary();
	}

}
