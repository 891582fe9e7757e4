/*
 * Turns a phone number into the string sent to the store lookup backend by removing parentheses
 * and hyphens. Spaces and other characters stay, so "(212) 555-0100" becomes "212 5550100". A null
 * number, a null or empty digit string, or an exception all give null, which callers treat as
 * having no phone.
 */
package com.microblink.internal.services.lookup;

import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;
import com.microblink.internal.phone.PhoneNumber;
import com.microblink.internal.phone.PhoneNumberFormatter;
import com.microblink.logcat.LogcatManager;

public final class BlinkPhoneNumberFormatter implements PhoneNumberFormatter {
    @Override
    public @Nullable String format(@Nullable PhoneNumber number) {
        if (number != null) {
            //Strip parentheses and hyphens from the phone number
            String storePhone = number.number();
            try {
                if (StringUtils.isNullOrEmpty(storePhone))
                    return null;
                else
                    storePhone = storePhone.replaceAll("[()-]", "");
                return storePhone;
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
                return null;
            }
        } else
            return null;
    }
}
