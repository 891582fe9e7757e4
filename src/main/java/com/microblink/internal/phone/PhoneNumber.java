/*
 * Mutable phone-number value whose setters return the same instance so calls can be chained. The
 * country code starts at 1 unless overwritten, and equality and hashing cover both the country
 * code and the number string.
 */
package com.microblink.internal.phone;

/**
 * builder pattern for phone number class preparation for phone lookup service. country code
 * defaults to the US phone country code
 */
public final class PhoneNumber {

    /**
     * Callers that set only the number keep this code, as PhoneMatchMapper does.
     */
    private int countryCode = 1;
    private String number;

    public int countryCode() {
        return countryCode;
    }

    public PhoneNumber countryCode(final int countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    public String number() {
        return number;
    }

    public PhoneNumber number(final String number) {
        this.number = number;
        return this;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o)
            return true;

        if (o == null || PhoneNumber.class != o.getClass())
            return false;

        final PhoneNumber that = (PhoneNumber) o;

        if (countryCode != that.countryCode)
            return false;

        return number != null ? number.equals(that.number) : that.number == null;
    }

    @Override
    public int hashCode() {
        int result = countryCode;
        // Combines the two fields with a multiplier of 31. For example, country code 1 with a null
        // number gives 31 * 1 + 0 = 31.
        result = 31 * result + (number != null ? number.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PhoneNumber{" +
                "countryCode=" + countryCode +
                ", number='" + number + '\'' +
                '}';
    }
}
