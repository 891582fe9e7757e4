/*
 * Wraps a tax id as a search key for MerchantResultCoordinators. equals and hashCode depend only
 * on taxId, so two instances with the same id, or with both ids null, address the same lookup
 * entry.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;

public class TaxMatch {

	private String taxId;

	public TaxMatch(String taxId) {
		this.taxId = taxId;
	}


	public String taxId() {
		return taxId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TaxMatch taxMatch = (TaxMatch) o;
		return taxId != null ? taxId.equals(taxMatch.taxId) : taxMatch.taxId == null;
	}

	@Override
	public int hashCode() {
		return taxId != null ? taxId.hashCode() : 0;
	}

	@NonNull
	@Override
	public String toString() {
		return "TaxMatch{" +
				"taxId='" + taxId + '\'' +
				'}';
	}
}
