/*
 * An immutable set of three lookup switches: Google phone, Yelp phone and Google address lookup.
 * It is created through its Builder and can travel through an Android Parcel as three bytes. build
 * copies the builder's current flags, so changing the builder later does not change a
 * configuration already built.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class MerchantConfiguration implements Parcelable {
	private final boolean googlePhoneLookup;
	private final boolean yelpPhoneLookup;
	private final boolean googleAddressLookup;

	private MerchantConfiguration(@NonNull Builder builder) {
		googlePhoneLookup = builder.googlePhoneLookup;
		yelpPhoneLookup = builder.yelpPhoneLookup;
		googleAddressLookup = builder.googleAddressLookup;
	}

	// Reads the flags in the same order writeToParcel writes them, one byte each, with any nonzero
	// byte meaning true. Changing the order on only one side would swap flags between the two
	// ends.
	protected MerchantConfiguration(Parcel in) {
		googlePhoneLookup = in.readByte() != 0;
		yelpPhoneLookup = in.readByte() != 0;
		googleAddressLookup = in.readByte() != 0;
	}

	@NonNull
	public static Builder newBuilder() {
		return new Builder();
	}

	public boolean googlePhoneLookup() {
		return googlePhoneLookup;
	}

	public boolean yelpPhoneLookup() {
		return yelpPhoneLookup;
	}

	public boolean googleAddressLookup() {
		return googleAddressLookup;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (googlePhoneLookup ? 1 : 0));
		dest.writeByte((byte) (yelpPhoneLookup ? 1 : 0));
		dest.writeByte((byte) (googleAddressLookup ? 1 : 0));
	}

	public static final Creator<MerchantConfiguration> CREATOR = new Creator<MerchantConfiguration>() {
		@Override
		public MerchantConfiguration createFromParcel(Parcel in) {
			return new MerchantConfiguration(in);
		}

		@Override
		public MerchantConfiguration[] newArray(int size) {
			return new MerchantConfiguration[size];
		}
	};

	@Override
	public String toString() {
		return "MerchantConfiguration{" +
			"googlePhoneLookup=" + googlePhoneLookup +
			", yelpPhoneLookup=" + yelpPhoneLookup +
			", googleAddressLookup=" + googleAddressLookup +
			'}';
	}

	// Starts with only Yelp phone lookup turned on and both Google lookups off. Each setter
	// returns the builder for chaining, and every build call returns a new configuration.
	public final static class Builder {
		private boolean googlePhoneLookup = false;
		private boolean yelpPhoneLookup = true;
		private boolean googleAddressLookup = false;

		@NonNull
		public Builder googlePhoneLookup(boolean googlePhoneLookup) {
			this.googlePhoneLookup = googlePhoneLookup;

			return this;
		}

		@NonNull
		public Builder yelpPhoneLookup(boolean yelpPhoneLookup) {
			this.yelpPhoneLookup = yelpPhoneLookup;

			return this;
		}

		@NonNull
		public Builder googleAddressLookup(boolean googleAddressLookup) {
			this.googleAddressLookup = googleAddressLookup;

			return this;
		}

		@NonNull
		public MerchantConfiguration build() {
			return new MerchantConfiguration(this);
		}
	}
}
