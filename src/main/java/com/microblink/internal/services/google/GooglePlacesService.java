/*
 * Place details contract with two forms, an asynchronous one that reports to a listener and a
 * blocking worker-thread one. Both take the place id before the key, and cancel stops a pending
 * call.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.Cancelable;
import com.microblink.OnCompleteListener;

/**
 * Google place details by place id.
 */
public interface GooglePlacesService extends Cancelable {

    void enqueue(@NonNull String placeId, @NonNull String apiKey, @NonNull OnCompleteListener<GooglePlaceResponse> listener);

    @NonNull
    @WorkerThread
    GooglePlaceResponse execute(@NonNull String placeId, @NonNull String apiKey);
}
