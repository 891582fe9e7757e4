/*
 * Runtime exception meaning the SDK cannot be used. It can also report whether the native library
 * loaded and the Error raised while loading it. Only the three-argument constructor sets those two
 * values.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SdkNotInitializedException extends RuntimeException {

    static final long serialVersionUID = 1L;

    /**
     * Stays false when any constructor other than the three-argument one is used.
     */
    private boolean isNativeLibraryLoaded;

    private Error nativeError;

    public SdkNotInitializedException(boolean isNativeLibraryLoaded, @NonNull final String message, @NonNull final Error nativeError) {
        this(message);
        this.isNativeLibraryLoaded = isNativeLibraryLoaded;
        this.nativeError = nativeError;
    }

    public SdkNotInitializedException(@NonNull final String message) {
        super(message);
    }
    public SdkNotInitializedException(@NonNull final String message, @NonNull final Throwable cause) {
        super(message, cause);
    }
    public SdkNotInitializedException(@NonNull final Throwable cause) {
        super(cause);
    }

    public boolean isNativeLibraryLoaded() {
        return isNativeLibraryLoaded;
    }

    /**
     * Null unless the three-argument constructor supplied it.
     */
    @Nullable
    public Error nativeError() {
        return nativeError;
    }

    @Override
    @NonNull
    public String toString() {
        return "SdkNotInitializedException{" +
                ", isNativeLibraryLoaded=" + isNativeLibraryLoaded +
                ", nativeError=" + nativeError +
                ", message=" + super.toString() +
                '}';
    }
}
