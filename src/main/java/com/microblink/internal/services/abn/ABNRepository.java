/*
 * Bridges the lookup service and the result mapper: each call forwards the request's API key and
 * tax id to the service, then turns the returned response into a merchant detection through the
 * mapper. There are two entry points, a callback-based one and a blocking one, and they share the
 * same service and mapper.
 */
package com.microblink.internal.services.abn;

import androidx.annotation.NonNull;

import com.microblink.OnNullableCompleteListener;
import com.microblink.internal.merchant.ABNResultMapper;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.logcat.LogcatManager;

public final class ABNRepository {

    @NonNull
    private final ABNResultMapper mapper;
    @NonNull
    private final ABNLookupService service;

    public ABNRepository(@NonNull ABNLookupService service, @NonNull ABNResultMapper mapper) {
        this.service = service;
        this.mapper = mapper;
    }

    /**
     * Async call
     */
    @SuppressWarnings("unused")
    public void lookupService(@NonNull ABNLookupRequest request, @NonNull OnNullableCompleteListener<MerchantDetection> listener) {
        // An exception thrown by the mapper or by the listener inside this callback is logged and
        // swallowed, so the listener is left uncalled if mapping fails.
        service.enqueue(request.apiKey(), request.taxId(), response -> {
            try {
                listener.onComplete(mapper.transform(response));
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
            }
        });
    }

    /**
     * Sync call
     */
    @SuppressWarnings("unused")
    public MerchantDetection executeLookupService(@NonNull ABNLookupRequest request) {
        // Blocks until the service returns; unlike the async path, an exception from the mapper
        // propagates to the caller here.
        return mapper.transform(service.execute(request.apiKey(), request.taxId()));
    }

    @NonNull
    @Override
    public String toString() {
        return "ABNRepository{" +
                "service=" + service +
                ", mapper=" + mapper +
                '}';
    }
}
