/*
 * Generic store lookup with two forms: enqueue reports the reply to a listener, while execute
 * blocks on a worker thread and returns a reply that is never null.
 */
package com.microblink.internal.services.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.Cancelable;
import com.microblink.OnCompleteListener;

/**
 * A store lookup by the keys of a {@link StoreLookupRequest}; T is the service's reply.
 */
public interface StoreLookUpService<T> extends Cancelable {

    void enqueue(@NonNull StoreLookupRequest request, @NonNull OnCompleteListener<T> listener);

    @NonNull
    @WorkerThread
    T execute(@NonNull StoreLookupRequest request);
}
