/*
 * Wraps one PhoneNumber as a match value. Equality and hashing are delegated to that number, so
 * two matches holding equal numbers compare equal; a null number is allowed and equals only
 * another null.
 */
package com.microblink.internal.phone;

import androidx.annotation.NonNull;

public class PhoneMatch {
    private PhoneNumber phoneNumber;

    public PhoneMatch(PhoneNumber phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumber phoneNumber() {
        return phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PhoneMatch that = (PhoneMatch) o;

        return phoneNumber != null ? phoneNumber.equals(that.phoneNumber) : that.phoneNumber == null;
    }

    @Override
    public int hashCode() {
        return phoneNumber != null ? phoneNumber.hashCode() : 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "PhoneMatch{" +
                "number=" + phoneNumber +
                '}';
    }
}
