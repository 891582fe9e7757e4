package com.microblink.internal.services.google;

import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;
import com.microblink.internal.phone.PhoneNumber;
import com.microblink.internal.phone.PhoneNumberFormatter;
import com.microblink.logcat.LogcatManager;

/**
 * Formats a phone number as +&lt;country_code&gt;&lt;local_number&gt;, replacing dashes
 * with spaces and dropping parentheses from the local number.
 *
 */
public final class GooglePhoneNumberFormatter implements PhoneNumberFormatter {

    /**
     * Formats the phone number as +&lt;country_code&gt;&lt;local_number&gt;.
     *
     * @param phone the phone number to format
     * @return the formatted phone number, or null if there is no number
     */
    @Nullable
    @Override
    public String format(@Nullable PhoneNumber phone) {
        // A null phone, or one with a null or empty number, gives null.
        if (phone != null) {
            String number = phone.number();
            if (!StringUtils.isNullOrEmpty(number)) {
                try {
                    // There is no separator after the country code. Country code 1 with "(555)
                    // 123-4567" becomes "+1555 123 4567".
                    return "+" + phone.countryCode() +
                            number.replace("-", " ")
                                    .replace("(", "")
                                    .replace(")", "");

                } catch (Exception e) {
                    // Any exception is logged and the method falls through to return null.
                    LogcatManager.event().exception(() -> e);
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
