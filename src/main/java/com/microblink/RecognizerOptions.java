/*
 * Holds the OCR recognizer and the async flag for one recognize call.
 */
package com.microblink;

import androidx.annotation.NonNull;

final class RecognizerOptions {

    @NonNull
    private final OcrRecognizer recognizer;
    /**
     * Recognition is synchronous unless async(true) is called.
     */
    private boolean async = false;

    public RecognizerOptions(@NonNull OcrRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    @NonNull
    public OcrRecognizer recognizer() {
        return recognizer;
    }

    public boolean async() {
        return async;
    }

    /**
     * Returns this same instance, so calls can be chained onto the constructor.
     */
    public RecognizerOptions async(boolean async) {
        this.async = async;
        return this;
    }

    @Override
    public String toString() {
        return "RecognizerOptions{" +
                "recognizer=" + recognizer +
                ", async=" + async +
                '}';
    }
}
