package com.microblink.internal.services.merchants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.Cancelable;
import com.microblink.OnNullableCompleteListener;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.services.lookup.StoreLookupRequest;

/**
 * One step of a {@link MerchantLookupProcess}: looks up the store a request describes and maps the
 * reply to a {@link MerchantDetection}.
 */
public interface MerchantDetectionProcess extends Cancelable {

    /**
     * Blocking lookup; null when nothing could be detected.
     */
    @Nullable
    MerchantDetection execute(@NonNull StoreLookupRequest request);

    /**
     * Asynchronous lookup; the listener receives the detection, which may be null.
     */
    void enqueue(@NonNull StoreLookupRequest request, @NonNull OnNullableCompleteListener<MerchantDetection> listener);

    /**
     * Asynchronous lookup as a task whose result may be null.
     */
    Task<MerchantDetection> enqueue(@NonNull StoreLookupRequest request);
}
