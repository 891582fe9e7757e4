package com.microblink.internal;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public final class NativeLibraryLoader {
    /**
     * Loaded in array order; the first failure stops the loop, and later entries are not
     * attempted.
     */
    private static final String[] NATIVE_LIBRARIES = {
        "BlinkReceipt"
    };

    /**
     * Only a full pass over every library sets this, and success is never reset.
     */
    private static boolean nativeLibraryLoaded = false;
    @Nullable
    private static Error nativeLibraryLoadError = null;

    /**
     * Attempts to manually load the BlinkReceipt native library,
     * if it is not loaded yet.
     * <p>
     * The function only attempts to do load if the library is not loaded yet
     * and will return immediately if the library is already loaded.
     * <p>
     * Since the native library is surely loaded after this function successfully returns,
     * you do not need to save the return value, and can instead use
     * {@link #isNativeLibraryLoaded()} to check whether the
     * native library is loaded.
     *
     * @return <code>true</code> when the native library is loaded successfully or if the
     * library is already loaded, <code>false</code> if there was an error while
     * loading the native library.
     * @see #nativeLibraryLoadError()
     * @see #isNativeLibraryLoaded()
     */
    public static boolean loadNativeLibrary() {
        // After a success later calls return at once; after a failure every call tries the full
        // load again.
        if (!nativeLibraryLoaded) {
            try {
                for (String lib : NATIVE_LIBRARIES) {
                    System.loadLibrary(lib);
                }
                nativeLibraryLoaded = true;
            } catch (Error e) {
                nativeLibraryLoaded = false;
                // A later successful retry does not clear this, so a stale error can remain while
                // the library is loaded.
                nativeLibraryLoadError = e;
            }
        }

        return nativeLibraryLoaded;
    }

    /**
     * Queries whether the native library is loaded.
     *
     * @return <code>true</code> if the library is loaded,
     * <code>false</code> otherwise.
     * @see #loadNativeLibrary()
     */
    public static boolean isNativeLibraryLoaded() {
        return nativeLibraryLoaded;
    }

    /**
     * In case that {@link #loadNativeLibrary()} returns <code>false</code>,
     * this function can be used to get more information about the error
     * that has occurred during native library loading.
     *
     * @return an {@link Error}
     * object describing the cause of the error.
     * If no loading error has occurred, returns <code>null</code>.
     * @see #loadNativeLibrary()
     */
    @Nullable
    public static Error nativeLibraryLoadError() {
        return nativeLibraryLoadError;
    }

    /**
     * Throws if the native library is not loaded. It attempts to load
     * it again before throwing.
     * <p>
     * The recorded loading {@link Error} is thrown if there is one,
     * otherwise a RuntimeException.
     *
     * @throws RuntimeException if the native library is not loaded and no loading error was recorded.
     * @see #loadNativeLibrary()
     */
    public static void ensureNativeLibraryLoaded() {
        if (!loadNativeLibrary()) {
            Error error = nativeLibraryLoadError();
            if (error != null) {
                // Rethrows the recorded Error itself, so callers see the original failure and its
                // stack.
                throw error;
            }
            throw new RuntimeException("Native library is not loaded");
        }
    }

}
