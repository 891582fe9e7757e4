// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;

/**
 * Told how initialization ended.
 */
public interface InitializeCallback {

    void onComplete();

    void onException(@NonNull Throwable throwable);
}
