/*
 * Turns OCR phone hits into at most one PhoneMatch: it takes the first hit's text, strips
 * punctuation, and wraps the result in a PhoneNumber that keeps its default country code.
 */
package com.microblink.internal.phone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.Mapper;
import com.microblink.internal.OcrPhone;

/**
 * it maps OCR phone matches to a PhoneMatch class
 */
public final class PhoneMatchMapper implements Mapper<PhoneMatch, OcrPhone[]> {

    @NonNull
    private String formatPhone(@NonNull String phone) {

        // Removes each '(', ')' and '-' but keeps spaces and dots, so "(555) 123-4567" becomes
        // "555 1234567".
        phone = phone.replaceAll("[()-]", "");

        return phone;
    }

    @Nullable
    @Override
    public PhoneMatch transform(@NonNull OcrPhone[] from) {

        // An empty array yields null, and any entries after index 0 are ignored.
        if (from.length > 0) {
            OcrPhone phone = from[0];
            PhoneNumber number = new PhoneNumber().number(formatPhone(phone.itemText));

            return new PhoneMatch(number);
        }

        return null;
    }
}
