/*
 * Contract for one registry lookup, offered asynchronously through a listener and as a blocking
 * worker-thread call; because it is Cancelable, a pending lookup can be stopped.
 */
package com.microblink.internal.services.abn;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.Cancelable;
import com.microblink.OnCompleteListener;

/**
 * The Australian Business Register lookup of one tax id; apiKey is the registry's GUID.
 */
public interface ABNLookupService extends Cancelable {

    void enqueue(@NonNull String apiKey, @NonNull String taxId, @NonNull OnCompleteListener<ABNResponse> listener);

    @NonNull
    @WorkerThread
    ABNResponse execute(@NonNull String apiKey, @NonNull String taxId);
}
