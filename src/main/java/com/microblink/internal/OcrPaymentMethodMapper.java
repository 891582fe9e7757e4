/*
 * Copies an array of payment methods into a new mutable ArrayList in the same order; an empty
 * array gives an empty list, and the list holds the same objects.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.core.internal.Mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OCR payment method mapper
 */
public final class OcrPaymentMethodMapper implements Mapper<List<OcrPaymentMethod>, OcrPaymentMethod[]> {

    @NonNull
    @Override
    public List<OcrPaymentMethod> transform(@NonNull OcrPaymentMethod[] src) {

        final List<OcrPaymentMethod> dest = new ArrayList<>();

        if (src.length > 0 ) {
            dest.addAll(Arrays.asList(src));
        }

        return dest;
    }

}
