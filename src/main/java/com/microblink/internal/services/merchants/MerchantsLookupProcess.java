/*
 * Each lookup call builds a fresh repository from the blink store lookup service and a
 * PhoneResultMapper bound to that request, then runs it either blocking or asynchronously. The
 * Task form runs the blocking path on the shared io executor. The latest repository is kept in a
 * field so that cancel can reach it.
 */
package com.microblink.internal.services.merchants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.microblink.OnNullableCompleteListener;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.internal.Sdk;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.phone.PhoneResultMapper;
import com.microblink.internal.services.lookup.StoreLookUpServiceFactory;
import com.microblink.internal.services.lookup.StoreLookupRepository;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.internal.services.lookup.StoresLookupService;
import com.microblink.logcat.LogcatManager;

/**
 * Detects the merchant through the SDK's own store lookup (by phone number, else by store number)
 * and maps the stores found with {@link PhoneResultMapper}.
 */
public final class MerchantsLookupProcess implements MerchantDetectionProcess {

    @NonNull
    private final Sdk sdk;

    /**
     * This field is replaced on every execute or enqueue call, so cancel reaches only the most
     * recent lookup; it is null until the first call.
     */
    private StoreLookupRepository repository;

    public MerchantsLookupProcess(@NonNull final Sdk sdk) {
        this.sdk = sdk;
    }

    @Nullable
    @Override
    public MerchantDetection execute(@NonNull final StoreLookupRequest request) {
        // The mapper reads city, state and raw results from this same request.
        repository = new StoreLookupRepository<>(
                StoreLookUpServiceFactory.create(StoreLookUpServiceFactory.BLINK, StoresLookupService.class),
                new PhoneResultMapper(sdk, request)
        );

        return repository.execute(request);
    }

    @Override
    public void enqueue(
            @NonNull final StoreLookupRequest request,
            @NonNull final OnNullableCompleteListener<MerchantDetection> listener
    ) {
        repository = new StoreLookupRepository<>(
                StoreLookUpServiceFactory.create(StoreLookUpServiceFactory.BLINK, StoresLookupService.class),
                new PhoneResultMapper(sdk, request)
        );

        // The repository's listener also receives the request; only the detection is passed on,
        // and it may be null.
        repository.enqueue(request, (req, merchantDetection) -> listener.onComplete(merchantDetection));
    }

    @Override
    public Task<MerchantDetection> enqueue(@NonNull final StoreLookupRequest request) {
        final TaskCompletionSource<MerchantDetection> source = new TaskCompletionSource<>();

        try {
            // execute runs on the io thread, and its result, including null, completes the task.
            ExecutorSupplier.getInstance().io().execute(() -> source.setResult(execute(request)));
        } catch (Exception e) {
            // If the executor refuses the work, the task is still completed with null, so callers
            // waiting on it are not left hanging.
            LogcatManager.event().exception(() -> e);
            source.setResult(null);
        }

        return source.getTask();
    }

    @Override
    public void cancel() {
        // Calling cancel before any lookup finds no repository and does nothing.
        if (repository != null) {
            repository.cancel();
        }
    }
}
