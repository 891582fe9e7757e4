/*
 * Thin facade over a GoogleStoreService. Address lookups go through the service's asynchronous
 * enqueue path and reach the listener, while query lookups run on the caller's thread and return
 * the response directly.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.microblink.OnCompleteListener;
import com.microblink.internal.merchant.AddressSearchRequest;

public final class GoogleQueryRepository {

    private final GoogleStoreService service;

    public GoogleQueryRepository(@NonNull final GoogleStoreService service) {
        this.service = service;
    }

    public void lookupStoreByAddress(@NonNull final AddressSearchRequest request,
                                     @NonNull final OnCompleteListener<GoogleLookupResponse> listener) {
        service.enqueueStoreByAddress(request, listener);
    }

    /**
     * Blocks until the service returns, because the service method it calls is a WorkerThread
     * operation.
     */
    public GoogleLookupResponse executeQuery(@NonNull final GoogleQueryRequest request) {
        return service.executeQuery(request);
    }
}
