/*
 * Runs a chain of merchant detection steps against one store lookup request and stops at the first
 * result the validator accepts. Steps run in the order chain added them, and both execute paths
 * walk that list from the start, collecting each non-null result into one map keyed by its source.
 * The listener path starts the next step only from inside the previous step's callback, so steps
 * never overlap and the listener fires once, with the accepted result or the last step's result.
 * cancel forwards to every chained step.
 */
package com.microblink.internal.services.merchants;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.Cancelable;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.merchant.MerchantResultValidator;
import com.microblink.internal.merchant.MerchantResultValidatorImpl;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @hide
 */
public class MerchantLookupProcess implements Cancelable {

    public interface Listener {
        void onComplete(@NonNull StoreLookupRequest request, @Nullable MerchantResult result, @NonNull Map<String, MerchantResult> map);
    }

    /**
     * Chained steps in run order; the list is synchronized because chain, cancel and the step
     * callbacks may touch it from different threads.
     */
    private final List<MerchantDetectionProcess> processes = Collections.synchronizedList(new ArrayList<>());

    private final MerchantResultValidator validator;

    public MerchantLookupProcess() {
        this(new MerchantResultValidatorImpl());
    }

    public MerchantLookupProcess(@NonNull MerchantResultValidator validator) {
        this.validator = validator;
    }

    @NonNull
    public MerchantLookupProcess chain(@NonNull MerchantDetectionProcess process) {
        processes.add(process);
        return this;
    }

    /**
     * Recursive step of the listener path: the same map travels through every step, so the
     * listener sees what all earlier steps found.
     */
    private void execute(int index, @NonNull StoreLookupRequest request, @NonNull Listener listener, @NonNull Map<String, MerchantResult> map) {
        processes.get(index).enqueue(request, detection -> {
            int nextIndex = index + 1;
            try {
                final MerchantResult result = detection == null ? null : detection.merchantResult;
                if (result != null) {
                    // A later step with the same source overwrites the earlier entry.
                    map.put(result.source, result);
                }
                // The size check makes the last step always report: with three steps, index 2
                // gives nextIndex 3, so the listener gets its result even if it is null or
                // invalid.
                if (validator.valid(result) || nextIndex == processes.size()) {
                    listener.onComplete(request, result, map);
                    return;
                }
                execute(nextIndex, request, listener, map);
            } catch (Exception exception) {
                LogcatManager.event().exception(() -> exception);
            }
        });
    }

    /**
     * At least one step must be chained first, since processes.get(0) throws on an empty list.
     */
    public void execute(@NonNull StoreLookupRequest request, @NonNull Listener listener) {
        execute(0, request, listener, new HashMap<>());
    }

    @NonNull
    public MerchantDetection execute(@NonNull StoreLookupRequest request) {
        MerchantResult selectedResult = null;

        MerchantDetection merchantDetection = new MerchantDetection();

        final Map<String, MerchantResult> map = new HashMap<>();

        // A copy, so steps chained meanwhile neither break the loop nor wait for its lookups.
        for (MerchantDetectionProcess process : new ArrayList<>(processes)) {
            final MerchantDetection detectionResult = process.execute(request);
            if (detectionResult != null) {
                if (detectionResult.merchantResult != null) {
                    map.put(detectionResult.merchantResult.source, detectionResult.merchantResult);
                }

                selectedResult = detectionResult.merchantResult;

                if (validator.valid(selectedResult)) {
                    merchantDetection.merchantResult = selectedResult;
                    merchantDetection.phoneLookupMap = map;
                    break;
                }
            }
        }

        return merchantDetection;
    }

    @Override
    public void cancel() {
        try {
            // Iterating a synchronized list needs its lock held, or a concurrent chain could
            // change it mid-loop.
            synchronized (processes) {
                for (MerchantDetectionProcess process : processes) {
                    process.cancel();
                }
            }
        } catch (Exception exception) {
            LogcatManager.event().exception(() -> exception);
        }
    }
}
