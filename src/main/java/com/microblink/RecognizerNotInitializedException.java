/*
 * Derives from RecognizerException, so code catching that type also catches this state; the
 * message goes to the parent constructor as given.
 */
package com.microblink;

import androidx.annotation.NonNull;

/**
 * The recognizer or the SDK is not initialized, or was terminated.
 */
public class RecognizerNotInitializedException extends RecognizerException {

    static final long serialVersionUID = 1L;

    public RecognizerNotInitializedException(@NonNull String message) {
        super(message);
    }
}
