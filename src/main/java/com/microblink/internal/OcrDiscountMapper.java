/*
 * Copies an array of discounts into a new mutable ArrayList in the same order; an empty array
 * gives an empty list, and the list holds the same objects.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.Mapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * OCR discount mapper
 */
public final class OcrDiscountMapper implements Mapper<List<OcrDiscount>, OcrDiscount[]> {

    @Nullable
    @Override
    public List<OcrDiscount> transform(@NonNull OcrDiscount[] src) {

        final List<OcrDiscount> dest = new ArrayList<>();

        if (src.length > 0) {
            dest.addAll(Arrays.asList(src));
        }

        return dest;
    }

}
