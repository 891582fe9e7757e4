/*
 * Maps an integer recognizer type to a concrete OcrRecognizer. Type 0 builds one from the context
 * and log event, and type 1 builds one from the Sdk.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;

import com.microblink.internal.Sdk;
import com.microblink.logcat.LogEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class OcrRecognizerFactory {

    /**
     * Source-retained marker for the type parameter; it does not survive compilation, so it
     * enforces nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Recognizer {
    }

    @NonNull
    public static OcrRecognizer create(
        @NonNull final Context context,
        @NonNull final Sdk sdk,
        @Recognizer final int type,
        @NonNull final LogEvent logEvent) {
        switch (type) {
            case LINUX_RECOGNIZER: {
                return new LinuxOcrRecognizer(context, logEvent);
            }
            case DEEP_OCR_RECOGNIZER: {
                return new DeepOcrRecognizer(sdk);
            }
            default: {
                // Any other value, such as 2 or -1, fails fast here instead of producing a null
                // recognizer.
                throw new IllegalArgumentException("Unsupported type");
            }
        }
    }

    public static final int LINUX_RECOGNIZER = 0;

    public static final int DEEP_OCR_RECOGNIZER = 1;
}
