package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.TypeValueUtils;

/**
 * OCR phone mapper
 */
public final class OcrPhoneMapper implements Mapper<StringType, OcrPhone[]> {

    /**
     * Only the first element's itemText is used; later candidates and all descriptions are
     * ignored.
     */
    @Nullable
    @Override
    public StringType transform(@NonNull OcrPhone[] src) {
        // Construct destination object
        StringType dest = null;

        // Construct destination value from the first phone
        if (src.length > 0) {
            // An empty array leaves dest null, so callers must handle a null result.
            dest = TypeValueUtils.valueOf(src[0].itemText);
        }

        // Return destination type
        return dest;
    }

}
