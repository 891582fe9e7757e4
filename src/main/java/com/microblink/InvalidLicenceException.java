/*
 * A subtype of SdkNotInitializedException, so a handler for that exception also catches a bad
 * licence key.
 */
package com.microblink;

import androidx.annotation.NonNull;

/**
 * The licence key given to initialize is null or empty.
 */
public class InvalidLicenceException extends SdkNotInitializedException {

    static final long serialVersionUID = 1L;

    public InvalidLicenceException(@NonNull final String message) {
        super(message);
    }
}
