/*
 * Detects a merchant by running a store lookup through the Google store service and mapping the
 * replies with GooglePhoneResultMapper. Each execute or enqueue call first writes the Google API
 * key and a fixed radius onto the caller's request. It then builds a fresh StoreLookupRepository
 * and remembers it, so cancel() reaches the most recent one. The Task-returning enqueue runs the
 * blocking execute on the shared io executor and completes the Task with its result.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.microblink.BlinkReceiptSdk;
import com.microblink.OnNullableCompleteListener;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.internal.Sdk;
import com.microblink.internal.merchant.GooglePhoneResultMapper;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.services.lookup.StoreLookUpServiceFactory;
import com.microblink.internal.services.lookup.StoreLookupRepository;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.internal.services.merchants.MerchantDetectionProcess;
import com.microblink.logcat.LogcatManager;

/**
 * Detects the merchant by looking up stores through the Google store service
 * and mapping the results with {@link GooglePhoneResultMapper}.
 *
 */
public class GoogleMerchantLookupProcess implements MerchantDetectionProcess {

    /**
     * This value is written onto every request and replaces any radius the caller set.
     */
    private static final int DEFAULT_SEARCH_RADIUS = 50;

    /**
     * Only the repository from the latest call is kept. It is null until the first execute or
     * enqueue, so cancel() does nothing before then.
     */
    private StoreLookupRepository repository;

    @NonNull
    private final Sdk sdk;

    public GoogleMerchantLookupProcess(@NonNull final Sdk sdk) {
        this.sdk = sdk;
    }

    @Nullable
    @Override
    public MerchantDetection execute(@NonNull StoreLookupRequest request) {
        // This changes the request object that was passed in, so the caller's request carries this
        // key and radius afterwards.
        request.apiKey(BlinkReceiptSdk.googleApiKey())
                .radius(DEFAULT_SEARCH_RADIUS);
        // The mapper is built with the request's rawResults value as it stands now, before the
        // lookup runs.
        StoreLookupRepository repository = new StoreLookupRepository<>(
                StoreLookUpServiceFactory.create(
                        StoreLookUpServiceFactory.GOOGLE,
                        GoogleStoreService.class
                ),
                new GooglePhoneResultMapper(sdk, request.rawResults())
        );
        this.repository = repository;
        return repository.execute(request);
    }

    @Override
    public void enqueue(@NonNull StoreLookupRequest request,
                        @NonNull final OnNullableCompleteListener<MerchantDetection> listener) {
        request.apiKey(BlinkReceiptSdk.googleApiKey())
                .radius(DEFAULT_SEARCH_RADIUS);
        StoreLookupRepository repository = new StoreLookupRepository<>(
                StoreLookUpServiceFactory.create(
                        StoreLookUpServiceFactory.GOOGLE,
                        GoogleStoreService.class
                ),
                new GooglePhoneResultMapper(sdk, request.rawResults())
        );
        this.repository = repository;
        // The repository's callback also hands back the request. Only the MerchantDetection, which
        // may be null, is forwarded to the listener.
        repository.enqueue(request,
                (req, merchantDetection) -> listener.onComplete(merchantDetection)
        );
    }

    @Override
    public Task<MerchantDetection> enqueue(@NonNull StoreLookupRequest request) {
        final TaskCompletionSource<MerchantDetection> completionSource = new TaskCompletionSource<>();

        try {
            // execute runs on the io thread, so the returned Task completes later. If handing the
            // job to the executor throws, the Task is completed at once with null instead of
            // staying pending.
            ExecutorSupplier.getInstance().io().execute(
                    () -> completionSource.setResult(execute(request)));
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            completionSource.setResult(null);
        }

        return completionSource.getTask();
    }

    @Override
    public void cancel() {
        // Repositories from earlier calls were replaced in the field and are not reached here.
        if (repository != null) {
            repository.cancel();
        }
    }
}
