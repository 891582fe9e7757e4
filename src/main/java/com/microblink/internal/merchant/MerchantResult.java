/*
 * Holds one merchant match as public mutable fields that lookup code fills in, plus a few derived
 * views. address() joins the non-empty street, city, state and zip, and fuelType() reports whether
 * a separate fuel banner and name were both set. equals and hashCode use the same fields: name,
 * the address parts, country, store number, banner id, categories, mall, the Yelp and Google
 * identifiers, rawMatch, confidence and source. Channel, channelConfidence and the fuel fields
 * therefore never affect equality. The string constants are the values the shown code writes to or
 * compares with source.
 */
package com.microblink.internal.merchant;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class MerchantResult {

	public static final String LOGO = "LOGO";
	public static final String GOOGLE = "GOOGLE";
	public static final String PHONE = "PHONE";
	public static final String YELP = "YELP";
	public static final String ABN = "ABN";
	public static final String CSV = "CSV";
	public static final String COUNTRY_SPECIFIC_LOOKUP = "COUNTRY LOOKUP";
	public static final String CANDIDATE_LOOKUP = "CANDIDATE LOOKUP";
	public static final String CANDIDATE_FOR_PHONE_LOOKUP = "CANDIDATE FOR PHONE LOOKUP";
	public static final String LONG_TAIL_MERCHANT_LOOKUP = "LONG TAIL MERCHANT LOOKUP";

	/**
	 * Sentinel meaning no banner; bannerId and merchantMatchBannerIdIfFuel both start at this
	 * value.
	 */
	public static final int INVALID_BANNER_ID = -1;

	public MerchantResult() {
	}

	/**
	 * True only when both fuel fields were filled, meaning a banner id other than -1 and a
	 * non-empty name; either one alone gives false.
	 */
	public boolean fuelType() {
		return merchantMatchBannerIdIfFuel != INVALID_BANNER_ID && !StringUtils.isNullOrEmpty(merchantMatchNameIfFuel);
	}

	@Nullable
	public String address() {
		// Each part is kept only if it is non-null and non-empty, always in street, city, state,
		// zip order; country is never included.
		List<String> addressComponents = CollectionUtils.newArrayList();
		if (!StringUtils.isNullOrEmpty(street)) {
			addressComponents.add(street);
		}
		if (!StringUtils.isNullOrEmpty(city)) {
			addressComponents.add(city);
		}
		if (!StringUtils.isNullOrEmpty(state)) {
			addressComponents.add(state);
		}
		if (!StringUtils.isNullOrEmpty(zip)) {
			addressComponents.add(zip);
		}

		// Example: street "1 Main St", city null, state "CA" and zip "90210" give "1 Main St CA
		// 90210"; if all four are empty the result is null, not an empty string.
		return !CollectionUtils.isNullOrEmpty(addressComponents) ? TextUtils.join(" ", addressComponents) : null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		MerchantResult result = (MerchantResult) o;

		if (storeNumber != result.storeNumber) return false;
		if (bannerId != result.bannerId) return false;
		if (rawMatch != result.rawMatch) return false;
		// Float.compare treats -0.0f and 0.0f as different and NaN as equal to itself, unlike ==.
		if (Float.compare(result.confidence, confidence) != 0) return false;
		if (name != null ? !name.equals(result.name) : result.name != null) return false;
		if (street != null ? !street.equals(result.street) : result.street != null) return false;
		if (city != null ? !city.equals(result.city) : result.city != null) return false;
		if (state != null ? !state.equals(result.state) : result.state != null) return false;
		if (zip != null ? !zip.equals(result.zip) : result.zip != null) return false;
		if (country != null ? !country.equals(result.country) : result.country != null) return false;
		if (catTypes != null ? !catTypes.equals(result.catTypes) : result.catTypes != null)
			return false;
		if (mallName != null ? !mallName.equals(result.mallName) : result.mallName != null)
			return false;
		if (yelpId != null ? !yelpId.equals(result.yelpId) : result.yelpId != null) return false;
		if (googleVicinity != null ? !googleVicinity.equals(result.googleVicinity) : result.googleVicinity != null)
			return false;
		if (googlePlaceId != null ? !googlePlaceId.equals(result.googlePlaceId) : result.googlePlaceId != null)
			return false;
		if (googleFormattedAddress != null ? !googleFormattedAddress.equals(result.googleFormattedAddress) : result.googleFormattedAddress != null)
			return false;
		return source != null ? source.equals(result.source) : result.source == null;

	}

	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (street != null ? street.hashCode() : 0);
		result = 31 * result + (city != null ? city.hashCode() : 0);
		result = 31 * result + (state != null ? state.hashCode() : 0);
		result = 31 * result + (zip != null ? zip.hashCode() : 0);
		result = 31 * result + (country != null ? country.hashCode() : 0);
		result = 31 * result + storeNumber;
		result = 31 * result + bannerId;
		result = 31 * result + (catTypes != null ? catTypes.hashCode() : 0);
		result = 31 * result + (mallName != null ? mallName.hashCode() : 0);
		result = 31 * result + (yelpId != null ? yelpId.hashCode() : 0);
		result = 31 * result + (googleVicinity != null ? googleVicinity.hashCode() : 0);
		result = 31 * result + (googlePlaceId != null ? googlePlaceId.hashCode() : 0);
		result = 31 * result + (googleFormattedAddress != null ? googleFormattedAddress.hashCode() : 0);
		result = 31 * result + (rawMatch ? 1 : 0);
		// -0.0f != +0.0f is false, so both zeros hash to 0; this stays consistent with equals,
		// because objects that equals accepts have identical confidence bits.
		result = 31 * result + (confidence != +0.0f ? Float.floatToIntBits(confidence) : 0);
		result = 31 * result + (source != null ? source.hashCode() : 0);

		return result;
	}

	@Override
	public String toString() {
		// Also prints channel and channelConfidence, which equals ignores, but leaves out the fuel
		// fields.
		return "MerchantResult{" +
				"name='" + name + '\'' +
				", street='" + street + '\'' +
				", city='" + city + '\'' +
				", state='" + state + '\'' +
				", zip='" + zip + '\'' +
				", country='" + country + '\'' +
				", storeNumber=" + storeNumber +
				", bannerId=" + bannerId +
				", catTypes=" + catTypes +
				", mallName='" + mallName + '\'' +
				", yelpId='" + yelpId + '\'' +
				", googleVicinity='" + googleVicinity + '\'' +
				", googlePlaceId='" + googlePlaceId + '\'' +
				", googleFormattedAddress='" + googleFormattedAddress + '\'' +
				", rawMatch=" + rawMatch +
				", confidence=" + confidence +
				", channel='" + channel + '\'' +
				", channelConfidence=" + channelConfidence +
				", source='" + source + '\'' +
				'}';
	}

	@Nullable
	public String name;
	@Nullable
	public String street;
	@Nullable
	public String city;
	@Nullable
	public String state;
	@Nullable
	public String zip;
	@Nullable
	public String country;
	public int storeNumber = 0;
	public int bannerId = INVALID_BANNER_ID;
	@Nullable
	public ArrayList<String> catTypes;
	@Nullable
	public String mallName;
	@Nullable
	public String yelpId;
	@Nullable
	public String googleVicinity;
	@Nullable
	public String googlePlaceId;
	@Nullable
	public String googleFormattedAddress;
	/**
	 * rawMatch and confidence take part in equality, so two results for the same store with
	 * different confidence are unequal.
	 */
	public boolean rawMatch = false;
	public float confidence;
	@Nullable
	public String channel;
	public float channelConfidence;
	/**
	 * Holds one of the string constants above; for example, YelpPhoneResultMapper sets YELP, and
	 * PHONE here makes MerchantResultValidatorInvalidStores reject listed names.
	 */
	@Source
	@Nullable
	public String source = null;
	/**
	 * Paired with merchantMatchNameIfFuel for fuelType(); both start unset.
	 */
	public int merchantMatchBannerIdIfFuel = INVALID_BANNER_ID;
	@Nullable
	public String merchantMatchNameIfFuel;

	/**
	 * Source retention means the annotation serves only compile-time checks and is absent at
	 * runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Source {
	}
}
