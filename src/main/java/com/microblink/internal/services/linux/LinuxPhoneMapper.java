/*
 * Maps one recognized phone value to an OcrPhone, carrying the text and its confidence.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;

import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrPhone;

/**
 * Phone mapper: the number goes into itemText, which the phone matchers read.
 */
public final class LinuxPhoneMapper implements Mapper<OcrPhone, StringType> {

  @NonNull
  @Override
  public OcrPhone transform(@NonNull StringType phone) {
    // A new OcrPhone is built on every call; fields other than the two set below keep their
    // defaults.
    final OcrPhone ocrPhone = new OcrPhone();
    ocrPhone.itemText = TypeValueUtils.value(phone);
    ocrPhone.descriptionConfidence = TypeValueUtils.confidence(phone);
    return ocrPhone;
  }

}
