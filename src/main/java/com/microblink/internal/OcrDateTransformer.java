/*
 * Combines an OcrResult's separate date and time and their confidences into one DateTime through
 * DateUtils; the result may be null.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.OcrResult;
import com.microblink.core.DateTime;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.Mapper;

/**
 * OCR Date Time transformer
 */
public final class OcrDateTransformer implements Mapper<DateTime, OcrResult> {

    @Nullable
    @Override
    public DateTime transform(@NonNull OcrResult src) {
        return DateUtils.dateTimeFromSources(src.date, src.dateConfidence, src.time, src.timeConfidence);
    }

}
