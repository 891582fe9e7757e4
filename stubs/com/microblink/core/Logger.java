// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;

/**
 * Receives errors to log.
 */
public interface Logger {

    void e(@NonNull Throwable throwable);
}
