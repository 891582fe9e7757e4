/*
 * Maps a list of raw OCR additional lines into AdditionalLine objects in the same order, reusing
 * one AdditionalLineMapper for every element.
 */
package com.microblink.internal;

import androidx.annotation.Nullable;

import com.microblink.core.AdditionalLine;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;

import java.util.ArrayList;
import java.util.List;

public final class AdditionalLinesMapper implements Mapper<List<AdditionalLine>, List<OcrAdditionalLine>> {

    @Nullable
    @Override
    public List<AdditionalLine> transform(@Nullable List<OcrAdditionalLine> ocrAdditionalLines) {
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if (!CollectionUtils.isNullOrEmpty(ocrAdditionalLines)) {
            List<AdditionalLine> additionalLines = new ArrayList<>();
            
            final AdditionalLineMapper mapper = new AdditionalLineMapper();
            for (OcrAdditionalLine ocrAdditionalLine : ocrAdditionalLines) {
                final AdditionalLine additionalLine = mapper.transform(ocrAdditionalLine);
                // Only non-null results are added, so the output can be shorter than the input.
                if (additionalLine != null) {
                    additionalLines.add(additionalLine);
                }
            }

            return additionalLines;
        }
        
        return null;
    }
}
