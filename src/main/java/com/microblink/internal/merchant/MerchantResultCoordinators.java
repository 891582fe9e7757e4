/*
 * Tracks the state of several merchant lookups keyed by a search value and remembers the latest
 * accepted match. A caller first registers a search with put(search), which marks it PENDING, and
 * then reports its outcome with put(search, result). The validator decides between FOUND and
 * NOT_FOUND, and a FOUND result also becomes foundResult. Searches that were never registered, or
 * that cancel() cleared, are ignored and report UNKNOWN.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.microblink.Cancelable;
import com.microblink.internal.services.LookupStatus;

public class MerchantResultCoordinators<T> implements Cancelable {

	/**
	 * Static, so one lock is shared by every instance of this class whatever T is.
	 */
	private static final Object lock = new Object();

	@NonNull
	private MerchantResultValidator validator;
	@NonNull
	private ArrayMap<T, DetectedMerchantResponse> lookUp;
	/**
	 * Volatile so that foundMerchant() and hasResult() can read it without the lock; a later valid
	 * result replaces it, while an invalid one or cancel() leaves it unchanged.
	 */
	@Nullable
	private volatile MerchantResult foundResult;

	public MerchantResultCoordinators(@NonNull MerchantResultValidator validator) {
		this.validator = validator;
		this.lookUp = new ArrayMap<>();
	}

	public void put(@Nullable T search) {
		synchronized (lock) {
			// Registering an existing search again keeps its current status and result.
			if (!lookUp.containsKey(search)) {
				lookUp.put(search, new DetectedMerchantResponse());
			}
		}
	}

	public void put(@Nullable T search, @Nullable MerchantResult merchantResult) {
		synchronized (lock) {
			if (lookUp.containsKey(search)) {
				DetectedMerchantResponse response = lookUp.get(search);
				if (response != null) {
					if (validator.valid(merchantResult)) {
						response.merchantResult = merchantResult;
						response.lookupStatus = LookupStatus.FOUND;
						foundResult = merchantResult;
					} else {
						response.lookupStatus = LookupStatus.NOT_FOUND;
					}
				}
			}
		}
	}

	@NonNull
	public LookupStatus statusForSearch(@Nullable T search) {
		synchronized (lock) {
			if (lookUp.containsKey(search)) {
				DetectedMerchantResponse response = lookUp.get(search);
				return response != null ? response.lookupStatus : LookupStatus.UNKNOWN;
			}
			return LookupStatus.UNKNOWN;
		}
	}

	@Nullable
	public MerchantResult foundMerchant() {
		return this.foundResult;
	}

	public boolean hasResult() {
		return foundResult != null;
	}

	@Override
	public void cancel() {
		synchronized (lock) {
			if (lookUp != null) {
				lookUp.clear();
			}
		}
	}

	private static final class DetectedMerchantResponse {

		MerchantResult merchantResult;
		LookupStatus lookupStatus = LookupStatus.PENDING;

		@Override
		public String toString() {
			return "DetectedMerchantResponse{" +
					"merchantResult=" + merchantResult +
					", lookupStatus=" + lookupStatus +
					'}';
		}
	}
}
