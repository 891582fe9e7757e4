package com.microblink.internal.phone;

import androidx.annotation.Nullable;

/**
 * interface for phone number formatter
 */
public interface PhoneNumberFormatter {

    /**
     * Implementations may return null for a number they cannot format.
     */
    @Nullable
    String format(PhoneNumber phoneNumber);
}
