/*
 * Joins a store lookup service with a mapper that converts its raw result into a
 * MerchantDetection, offering both callback and blocking lookups. The async path hands the
 * original request back with the mapped result so a listener can match answers to requests.
 * Cancelling is passed through to the wrapped service.
 */
package com.microblink.internal.services.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.Cancelable;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.merchant.MerchantDetectionMapper;

public class StoreLookupRepository<T> implements Cancelable {

    /**
     * The detection is nullable because the mapper may return null for an empty or unusable
     * result.
     */
    public interface Listener {
        void onComplete(@NonNull StoreLookupRequest request,
                        @Nullable MerchantDetection detection);
    }

    private final StoreLookUpService<T> service;
    private final MerchantDetectionMapper<T> mapper;

    public StoreLookupRepository(@NonNull StoreLookUpService<T> service,
                                 @NonNull MerchantDetectionMapper<T> mapper) {
        this.service = service;
        this.mapper = mapper;
    }

    public void enqueue(@NonNull StoreLookupRequest request,
                        @NonNull Listener listener) {
        // The mapping runs inside the service's callback, so it runs on whatever thread that
        // service uses to call back.
        service.enqueue(request, result ->
                listener.onComplete(request, mapper.transform(result)));
    }

    @Override
    public void cancel() {
        if (service != null) {
            service.cancel();
        }
    }

    @Nullable
    public MerchantDetection execute(@NonNull StoreLookupRequest request) {
        // Blocks for as long as the service's execute does, then maps the result on the calling
        // thread.
        return mapper.transform(service.execute(request));
    }
}
