/*
 * Runs OCR on a bitmap frame, whose result may be null, or on a PDF frame, whose result is
 * declared non-null.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface OcrRecognizer {

    @Nullable
    OcrResult bitmap(@NonNull final BitmapFrame frame);

    @NonNull
    OcrResult pdf(@NonNull final PdfFrame frame);
}
