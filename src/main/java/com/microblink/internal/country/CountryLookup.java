package com.microblink.internal.country;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Country lookup model.
 */
public class CountryLookup {

    /**
     * Detected country code.
     */
    private String countryCode;

    /**
     * Detected tax ID.
     */
    private String taxId;

    /**
     * Detected phone number.
     */
    private String phoneNumber;

    /**
     * Street address.
     */
    private String streetAddress;

    /**
     * Detected CSV content.
     */
    private List<List<String>> csv;

    /**
     * @return Detected country code.
     */
    public String countryCode() {
        return countryCode;
    }

    /**
     * Sets the detected country code.
     *
     * @param countryCode Country code.
     *
     * @return Instance of the same builder.
     */
    @NonNull
    public CountryLookup countryCode(@Nullable String countryCode) {
        // Setters return this so a lookup can be built in one chain. None of them validate, so
        // null is stored as given.
        this.countryCode = countryCode;
        return this;
    }

    /**
     * @return Detected tax ID.
     */
    @Nullable
    public String taxId() {
        return taxId;
    }

    /**
     * Sets the detected tax ID.
     *
     * @param taxId Tax ID.
     *
     * @return Instance of the same builder.
     */
    @NonNull
    public CountryLookup taxId(@Nullable String taxId) {
        this.taxId = taxId;
        return this;
    }

    /**
     * @return Detected phone number.
     */
    @Nullable
    public String phoneNumber() {
        return phoneNumber;
    }

    /**
     * Sets the detected phone number.
     *
     * @param phoneNumber Phone number.
     *
     * @return Instance of the same builder.
     */
    @NonNull
    public CountryLookup phoneNumber(@Nullable String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    /**
     * @return Street address.
     */
    public String streetAddress() {
        return streetAddress;
    }

    /**
     * Sets the detected street address.
     *
     * @param streetAddress Street address.
     *
     * @return Instance of the same builder.
     */
    @NonNull
    public CountryLookup streetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
        return this;
    }

    /**
     * Sets the detected CSV content.
     *
     * @param csv CSV content.
     *
     * @return Instance of the same builder.
     */
    @NonNull
    public CountryLookup csv(@Nullable List<List<String>> csv) {
        // Stores the caller's list reference, so later changes to that list show through this
        // model.
        this.csv = csv;
        return this;
    }

    /**
     * @return Detected CSV content.
     */
    @Nullable
    public List<List<String>> csv() {
        return csv;
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, e.g. countryCode='null'. The csv
        // field is printed with the list's own toString.
        return "CountryLookup{" +
            "countryCode='" + countryCode + '\'' +
            ", taxId='" + taxId + '\'' +
            ", phoneNumber='" + phoneNumber + '\'' +
            ", streetAddress='" + streetAddress + '\'' +
            ", csv=" + csv +
            '}';
    }
}
