/*
 * Runs one nearby search per StoreLookupRequest and gathers all replies into a single
 * GoogleAreaSearchLookupResult, which the injected mapper turns into a MerchantDetection. enqueue
 * spreads the requests over a pool of three threads, but it waits for all of them and calls the
 * listener on the caller's thread. It shuts the pool down afterwards. cancel() interrupts the
 * pool, and the next enqueue creates a new one. execute does the same lookups one after another on
 * the calling thread, without the pool.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;

import com.microblink.Cancelable;
import com.microblink.OnNullableCompleteListener;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.merchant.MerchantDetectionMapper;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Fetching data from the {@link GoogleNearbyService}
 *
 */
public class GoogleNearbySearchRepository implements Cancelable {

    private final static String TAG = "GoogleNearbySearchRepository";

    /**
     * Up to three searches run at once; with five requests, two wait for a free thread.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(3);
    /**
     * This list is reused across enqueue calls and cleared at the start of each one, so it only
     * ever holds the current call's callables.
     */
    private List<Callable<NearbySearchResults>> searchCallables = new ArrayList<>();
    private MerchantDetectionMapper<GoogleAreaSearchLookupResult> mapper;

    /**
     * Constructor initializes the {@link MerchantDetectionMapper} responsible for parsing the API response.
     *
     * @param mapper initial mapper
     */
    public GoogleNearbySearchRepository(@NonNull MerchantDetectionMapper<GoogleAreaSearchLookupResult> mapper) {
        this.mapper = mapper;
    }

    /**
     * Fetch data from the API in an async way
     *
     * @param requests the requests objects representing request data
     */
    public void enqueue(@NonNull final OnNullableCompleteListener<MerchantDetection> listener,
                        @NonNull StoreLookupRequest... requests) {
        if (requests.length > 0) {
            GoogleAreaSearchLookupResult result = new GoogleAreaSearchLookupResult();
            // Each call runs only its own requests, on a new pool once the last one was shut down.
            searchCallables.clear();
            if (executorService.isShutdown()) {
                executorService = Executors.newFixedThreadPool(3);
            }
            for (StoreLookupRequest storeLookupRequest : requests) {
                searchCallables.add(new GoogleNearbySearchCallable(storeLookupRequest));
            }
            try {
                // invokeAll blocks until every callable finishes, and the futures keep the order
                // of the requests, so searchResults at index i answers requests at index i.
                List<Future<NearbySearchResults>> futures = executorService.invokeAll(searchCallables);
                executorService.shutdown();
                List<NearbySearchResults> searchResults = new ArrayList<>();
                for (Future<NearbySearchResults> future : futures) {
                    searchResults.add(future.get());
                }
                // emitting the completed data
                result.nearbySearchResults(searchResults);
                listener.onComplete(mapper.transform(result));
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
                // sending the completed data
                listener.onComplete(mapper.transform(result));
            }
        } else {
            // With no requests, the mapper is bypassed and the listener receives null.
            listener.onComplete(null);
        }
    }

    @Override
    public void cancel() {
        // Interrupts running searches and drops queued ones; enqueue replaces the shut-down pool
        // on its next call.
        executorService.shutdownNow();
    }

    /**
     * Unlike enqueue, an empty argument list still reaches the mapper, with an empty result list.
     * One GoogleNearbyServiceImpl is shared by all requests, which run in order on the caller's
     * thread.
     */
    public MerchantDetection execute(StoreLookupRequest... requests) {
        List<NearbySearchResults> searchResults = new ArrayList<>();
        GoogleNearbyServiceImpl googleNearbyService = new GoogleNearbyServiceImpl();
        for (StoreLookupRequest request: requests) {
            searchResults.add(googleNearbyService.execute(request));
        }
        GoogleAreaSearchLookupResult nearbySearchLookupResult = new GoogleAreaSearchLookupResult();
        nearbySearchLookupResult.nearbySearchResults(searchResults);
        return mapper.transform(nearbySearchLookupResult);
    }
}
