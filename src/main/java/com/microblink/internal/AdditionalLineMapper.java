/*
 * Turns one raw OCR additional line into an AdditionalLine, keeping the label and text each with
 * its confidence and carrying the line number across unchanged.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.core.AdditionalLine;
import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;

public final class AdditionalLineMapper implements Mapper<AdditionalLine, OcrAdditionalLine> {

    @NonNull
    @Override
    public AdditionalLine transform(@NonNull OcrAdditionalLine ocrAdditionalLine) {
        // A null or empty type gives the shared StringType.EMPTY, so its confidence is dropped
        // instead of kept on a blank label.
        StringType label = !StringUtils.isNullOrEmpty(ocrAdditionalLine.type) ?
                new StringType(ocrAdditionalLine.type, ocrAdditionalLine.typeConfidence) :
                StringType.EMPTY;

        // The line text follows the same rule: blank text becomes StringType.EMPTY and loses its
        // confidence.
        StringType value = !StringUtils.isNullOrEmpty(ocrAdditionalLine.lineText) ?
                new StringType(ocrAdditionalLine.lineText, ocrAdditionalLine.textConfidence) :
                StringType.EMPTY;
        
        return new AdditionalLine(label, value, ocrAdditionalLine.lineNumber);
    }
}
