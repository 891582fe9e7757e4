package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.internal.merchant.AddressSearchRequest;
import com.microblink.internal.services.lookup.StoreLookUpService;

/**
 * Store lookup backed by Google text search. It adds address and free-text searches on top of the
 * phone-number lookup from StoreLookUpService. The execute variants block the calling thread; the
 * enqueue variants report through the listener.
 */
public interface GoogleStoreService extends StoreLookUpService<GoogleLookupResponse> {


    /**
     * Executes a lookup request for given search request synchronously.
     *
     * @param request containing the place address to search for {@link AddressSearchRequest}
     */
    @NonNull
    @WorkerThread
    GoogleLookupResponse executeLookupStoreByAddress(@NonNull AddressSearchRequest request);


    /**
     * Enqueues a lookup request for given search request.
     *
     * @param request       containing the place address to search for {@link AddressSearchRequest}
     * @param listener to be invoked when the result is available. Should be non null
     */
    void enqueueStoreByAddress(@NonNull AddressSearchRequest request, @NonNull OnCompleteListener<GoogleLookupResponse> listener);


    /**
     * Enqueues a lookup request for given query request.
     *
     * @param request containing the place name to search for {@link GoogleQueryRequest}
     * @param listener to be invoked when the result is available. Should be non null
     */
    void enqueueQuery(@NonNull GoogleQueryRequest request, @NonNull OnCompleteListener<GoogleLookupResponse> listener);



    /**
     * Executes a lookup request for given query request.
     *
     * @param request containing the place name to search for {@link GoogleQueryRequest}
     */
    @NonNull
    @WorkerThread
    GoogleLookupResponse executeQuery(@NonNull GoogleQueryRequest request);


}
