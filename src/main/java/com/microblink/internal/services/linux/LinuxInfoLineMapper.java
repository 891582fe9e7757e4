/*
 * Converts one parsed info line into an OcrAdditionalLine. The line number is always copied. Value
 * and confidence for text and for type are copied only when that field is present.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrAdditionalLine;

/**
 * Info line mapper - SINGLE
 */
public final class LinuxInfoLineMapper implements Mapper<OcrAdditionalLine, InfoLine> {

  /**
   * Always returns a new object, even when every source field is null.
   */
  @Nullable
  @Override
  public OcrAdditionalLine transform(@NonNull InfoLine infoLine) {
    final OcrAdditionalLine ocrAdditionalLine = new OcrAdditionalLine();
    ocrAdditionalLine.lineNumber = infoLine.line();
    final StringType text = infoLine.text();
    if (text != null) {
      ocrAdditionalLine.lineText = TypeValueUtils.value(text);
      ocrAdditionalLine.textConfidence = TypeValueUtils.confidence(text);
    }
    final StringType type = infoLine.type();
    // Text and type are checked separately, so a result may carry a type without text, or text
    // without a type.
    if (type != null) {
      ocrAdditionalLine.type = TypeValueUtils.value(type);
      ocrAdditionalLine.typeConfidence = TypeValueUtils.confidence(type);
    }
    return ocrAdditionalLine;
  }
}
