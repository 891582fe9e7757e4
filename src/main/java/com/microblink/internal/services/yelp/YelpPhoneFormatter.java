/*
 * Turns a PhoneNumber into the form sent to the Yelp phone search: a plus sign, then the numeric
 * country code, then the number with parentheses, hyphens and all whitespace removed.
 */
package com.microblink.internal.services.yelp;

import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;
import com.microblink.internal.phone.PhoneNumber;
import com.microblink.internal.phone.PhoneNumberFormatter;
import com.microblink.logcat.LogcatManager;

import java.util.regex.PatternSyntaxException;

public final class YelpPhoneFormatter implements PhoneNumberFormatter {

    @Nullable
    @Override
    public String format(@Nullable final PhoneNumber phoneNumber) {
        // A null or empty number yields null, which Retrofit then leaves out of the query.
        if (phoneNumber == null || StringUtils.isNullOrEmpty(phoneNumber.number())) {
            return null;
        }

        final String countryCode = String.valueOf(phoneNumber.countryCode());

        try {
            // For country code 1 and number "(555) 123-4567", this yields "+15551234567".
            return "+" + countryCode + phoneNumber.number().replaceAll("[()-]", "").replaceAll("\\s+", "");
        } catch (PatternSyntaxException e) {
            LogcatManager.event().exception(() -> e);
        }

        return null;
    }
}
