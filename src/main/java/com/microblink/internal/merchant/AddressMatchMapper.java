/*
 * Copies the address fields of an OcrResult into a new AddressMatch, returning null when city,
 * state, street and zip are all null or empty.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.OcrResult;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;

/**
 * Transforms {@link OcrResult} to {@link AddressMatch}.
 */
public final class AddressMatchMapper implements Mapper<AddressMatch, OcrResult> {

    @Nullable
    @Override
    public AddressMatch transform(@NonNull OcrResult src) {
        String city = src.city;
        String state = src.state;
        String street = src.street;
        String zip = src.zip;
        // One non-empty field is enough to build a match, and the other fields are kept as they
        // are, empty strings included.
        if (StringUtils.isNullOrEmpty(city) && StringUtils.isNullOrEmpty(state) && StringUtils.isNullOrEmpty(street) && StringUtils.isNullOrEmpty(zip)) {
            return null;
        }
        else {
            return new AddressMatch(street, city, state, zip);
        }
    }

}
