/*
 * OCR recognizer that passes a bitmap frame and its settings to the native Sdk and returns the
 * Sdk's result; PDF frames are rejected with UnsupportedOperationException.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.internal.country.Country;

import java.util.Objects;

final class DeepOcrRecognizer  implements OcrRecognizer {

    static {
        NativeLibraryLoader.loadNativeLibrary();
    }

    @NonNull
    private final Sdk sdk;

    public DeepOcrRecognizer(@NonNull final Sdk sdk) {
        this.sdk = Objects.requireNonNull(sdk);
    }

    @Override
    @Nullable
    public OcrResult bitmap(@NonNull final BitmapFrame frame) {

        int retailerId = frame.retailerId();
        // Falls back to the United States ISO code when the frame carries no country code.
        String localeCountry = frame.countryCode() != null ? frame.countryCode() : Country.UNITED_STATES.isoCode();

        // The boolean built from frameIndex is true only for the first frame, meaning an index of
        // zero or below.
        return sdk.performOcr(
                retailerId,
                frame.ocrCorrections(),
                frame.bitmap(),
                localeCountry,
                frame.csv(),
                frame.frameIndex() <= 0,
                frame.bannerId(),
                frame.invertedOcr()
        );
    }

    @Override
    @NonNull
    public OcrResult pdf(@NonNull final PdfFrame frame) {
        throw new UnsupportedOperationException("pdf frame is not supported");
    }
}
