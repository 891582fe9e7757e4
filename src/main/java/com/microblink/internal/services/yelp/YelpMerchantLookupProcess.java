/*
 * Runs merchant detection through the Yelp phone lookup. Each call sets the SDK's Yelp API key on
 * the request, builds a fresh StoreLookupRepository that pairs the Yelp lookup service with a
 * YelpPhoneResultMapper, and delegates to it. The blocking execute returns the mapped detection or
 * null, and the listener form passes only the detection on to the caller. The Task form runs
 * execute on the IO executor. The most recently built repository is kept in a field so that cancel
 * can reach it.
 */
package com.microblink.internal.services.yelp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.microblink.BlinkReceiptSdk;
import com.microblink.OnNullableCompleteListener;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.internal.Sdk;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.merchant.YelpPhoneResultMapper;
import com.microblink.internal.services.lookup.StoreLookUpServiceFactory;
import com.microblink.internal.services.lookup.StoreLookupRepository;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.internal.services.merchants.MerchantDetectionProcess;
import com.microblink.logcat.LogcatManager;

public final class YelpMerchantLookupProcess implements MerchantDetectionProcess {

    @NonNull
    private final Sdk sdk;

    /**
     * Replaced on every execute or enqueue call, so cancel only reaches the most recently started
     * lookup; it stays null until the first call.
     */
    private StoreLookupRepository repository;

    public YelpMerchantLookupProcess(@NonNull final Sdk sdk) {
        this.sdk = sdk;
    }

    @Nullable
    @Override
    public MerchantDetection execute(@NonNull final StoreLookupRequest request) {
        request.apiKey(BlinkReceiptSdk.yelpApiKey());

        repository = new StoreLookupRepository<>(
                StoreLookUpServiceFactory.create(StoreLookUpServiceFactory.YELP, YelpStoreLookupServiceImpl.class),
                new YelpPhoneResultMapper(sdk)
        );

        return repository.execute(request);
    }

    @Override
    public void enqueue(
            @NonNull final StoreLookupRequest request,
            @NonNull final OnNullableCompleteListener<MerchantDetection> listener
    ) {
        request.apiKey(BlinkReceiptSdk.yelpApiKey());

        repository = new StoreLookupRepository<>(
                StoreLookUpServiceFactory.create(StoreLookUpServiceFactory.YELP, YelpStoreLookupServiceImpl.class),
                new YelpPhoneResultMapper(sdk)
        );

        // The repository callback also receives the request, which is dropped here.
        repository.enqueue(request, (req, merchantDetection) -> listener.onComplete(merchantDetection));
    }

    @Override
    public Task<MerchantDetection> enqueue(@NonNull final StoreLookupRequest request) {
        final TaskCompletionSource<MerchantDetection> source = new TaskCompletionSource<>();

        try {
            // If the executor rejects the task, the catch below completes the Task with null, so
            // the Task still finishes.
            ExecutorSupplier.getInstance().io().execute(() -> source.setResult(execute(request)));
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            source.setResult(null);
        }

        return source.getTask();
    }

    @Override
    public void cancel() {
        // Guards against cancel being called before any lookup has started.
        if (repository != null) {
            repository.cancel();
        }
    }
}
