/*
 * Sends OCR product lines to a ProductLookup in batches and gathers the returned summaries in a
 * ProductResultCoordinator, sending only products whose status is still UNKNOWN. An atomic count
 * of in-flight lookups drives observer notifications: each started batch reports LOOKUP_RUNNING,
 * and the completion that brings the count to zero reports LOOKUP_COMPLETED. Stored results are
 * reset by a successful lookup whose banner differs from the one before its recognize call, or by
 * the first quick-service detection. Task callbacks and callers share this state, hence the atomic
 * and synchronized fields.
 */
package com.microblink;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.tasks.Task;
import com.microblink.core.Retailer;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.services.ProductIntelLookupResults;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.ProductSummary;
import com.microblink.internal.ProductSummaryDigest;
import com.microblink.internal.services.LookupStatus;
import com.microblink.logcat.LogcatManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ProductDetector implements Cancelable {

    /**
     * Banner id substituted when the caller passes the unknown-retailer banner but a quick-service
     * restaurant was detected.
     */
    private static final int QSR_MERCHANT_BANNER_ID = 9999;
    /**
     * Default largest number of products per lookup call, used by the six-argument recognize.
     */
    private static final int BATCH_SIZE = 30;

    final static int LOOKUP_RUNNING = 0;
    final static int LOOKUP_COMPLETED = 1;

    private final ProductResultCoordinator<OcrProduct> coordinator = new ProductResultCoordinator<>();
    private final ProductLookup lookup;


    /**
     * Lookups started but not yet finished. It is incremented before each lookup and decremented
     * by that lookup's success listener, its failure listener, or the synchronous catch.
     */
    private final AtomicInteger calls = new AtomicInteger();
    /**
     * Counts successful tasks whose response carried a throwable; pendingRequests reads it back.
     */
    private final AtomicInteger throwables = new AtomicInteger();
    /**
     * Banner used by the most recent recognize call, starting from the unknown retailer's id.
     */
    private final AtomicInteger bannerId = new AtomicInteger(Retailer.UNKNOWN.bannerId());

    /**
     * Set by the first successful lookup made with a QSR detection. After that, QSR calls no
     * longer clear the coordinator.
     */
    private final AtomicBoolean previouslyDetectedQSRMerchant = new AtomicBoolean(false);

    /**
     * Every response from a successful task is appended here, including responses that carry a
     * throwable, until cancel clears the list.
     */
    private final List<ProductIntelLookupResults> lookupResponses = Collections.synchronizedList(new ArrayList<>());

    // synchronized so observers can be added and removed from different threads
    private final List<Listener> observers = Collections.synchronizedList(new ArrayList<>());

    @VisibleForTesting
    public ProductDetector(@NonNull final ProductLookup lookup) {
        this.lookup = lookup;
    }

    @IntDef({LOOKUP_RUNNING, LOOKUP_COMPLETED})
    @Retention(RetentionPolicy.SOURCE)
    @interface DetectorState {
    }

    public interface Listener {
        void onStateChange(@ProductDetector.DetectorState int newState);
    }

    /**
     * Listeners run on whichever thread calls this, which for completions is the thread running
     * the task callback.
     */
    private void notifyStateChange(@ProductDetector.DetectorState int newState) {
        if (!CollectionUtils.isNullOrEmpty(observers)) {
            // A copy taken under the list's lock, so observers added or removed meanwhile on
            // other threads don't break the loop.
            for (Listener listener : new ArrayList<>(observers)) {
                LogcatManager.event().debug(() -> ("product detector: notify observer of state change " + listener));
                listener.onStateChange(newState);
            }
        }
    }

    /**
     * Paired with decrementAndNotify. RUNNING is sent on every start, not just the first, so
     * observers can receive it several times in a row.
     */
    private void incrementAndNotify() {
        calls.incrementAndGet();
        notifyStateChange(LOOKUP_RUNNING);
    }

    private void decrementAndNotify() {

        LogcatManager.event().debug(() -> ("product detector: recognize Products : Exception Completed"));

        // Only the decrement that reaches exactly zero reports completion. For example, with three
        // batches in flight, the first two completions only log and the third notifies
        // LOOKUP_COMPLETED.
        final int callsRemaining = calls.decrementAndGet();
        if (callsRemaining == 0) {
            LogcatManager.event().debug(() -> ("product detector: lookups completed. Decrement and notify observers"));
            notifyStateChange(LOOKUP_COMPLETED);

        } else {
            LogcatManager.event().debug(() -> ("product detector: lookups NOT completed."));
        }
    }

    /**
     * Overload that uses BATCH_SIZE as the per-call product limit.
     */
    @Nullable
    public List<Task<ProductSummaryDigest>> recognize(@Nullable final List<OcrProduct> products,
                                                      final int banner,
                                                      @Nullable final String phone,
                                                      @Nullable final String countryCode,
                                                      final boolean detectedQSR,
                                                      final boolean findDonationProducts) {
        return recognize(products, banner, phone, countryCode, detectedQSR, findDonationProducts, BATCH_SIZE);
    }

    /**
     * Returns null when products is null or empty. Otherwise it returns one Task per batch that
     * had at least one product in UNKNOWN status, which can be an empty list. Results reach the
     * coordinator when each task succeeds, not through the return value.
     */
    @Nullable
    public List<Task<ProductSummaryDigest>> recognize(@Nullable final List<OcrProduct> products,
                                                      final int banner,
                                                      @Nullable final String phone,
                                                      @Nullable final String countryCode,
                                                      final boolean detectedQSR,
                                                      final boolean findDonationProducts,
                                                      final int itemsLimit) {
        // Captured before bannerId is updated, so the success callback can compare this call's
        // banner with the one before it.
        final int previousBannerId = bannerId.get();
        // Example: with banner equal to Retailer.UNKNOWN.bannerId() and detectedQSR true,
        // currentBanner becomes 9999. Any other banner is kept, even when QSR is detected.
        final int currentBanner = (banner == Retailer.UNKNOWN.bannerId() && detectedQSR)
                ? QSR_MERCHANT_BANNER_ID
                : banner;

        // Decided now rather than in the callback, so it reflects the QSR flag as it stood when
        // this call began.
        final boolean coordinatorNeedsClearingForQSR = detectedQSR && !previouslyDetectedQSRMerchant.get();
        bannerId.set(currentBanner);

        if (!CollectionUtils.isNullOrEmpty(products)) {
            LogcatManager.event().debug(() -> ("ocr products batch size: " + products.size()));

            final List<List<OcrProduct>> ocrProductBatches = CollectionUtils.chunked(products, itemsLimit);
            LogcatManager.event().debug(() -> ("product recognize batch size: " + ocrProductBatches.size()));

            final List<Task<ProductSummaryDigest>> tasks = CollectionUtils.newArrayList();
            for (List<OcrProduct> batch : ocrProductBatches) {
                LogcatManager.event().debug(() -> ("product recognize items batch size: " + batch.size()));

                final List<OcrProduct> newProducts = new ArrayList<>();
                for (OcrProduct product : batch) {
                    // Only non-null products whose coordinator status is UNKNOWN are registered
                    // through coordinator.add and sent; all others in the batch are dropped from
                    // the request.
                    if (product != null && coordinator.getStatusForSearch(product) == LookupStatus.UNKNOWN) {
                        coordinator.add(product);
                        newProducts.add(product);
                    }
                }

                if (!CollectionUtils.isNullOrEmpty(newProducts)) {
                    LogcatManager.event().debug(() -> ("product detector: recognize Products : Started"));

                    // Counted before the request, so observers see RUNNING even if lookup.products
                    // throws at once; the catch below then undoes the count.
                    incrementAndNotify();
                    try {
                        LogcatManager.event().debug(() -> ("products size: " + newProducts.size()));
                        final Task<ProductSummaryDigest> task = lookup.products(newProducts, currentBanner,
                                phone, countryCode, findDonationProducts, detectedQSR)
                                .addOnSuccessListener(digest -> {
                                    final ProductIntelLookupResults response = digest.lookupResponse();
                                    lookupResponses.add(response);
                                    // A response carrying a throwable keeps the existing results.
                                    // Its summaries, if any, are still merged below.
                                    if (response.throwable() != null) {
                                        throwables.incrementAndGet();
                                        // Don't clear current results. Let another request try to succeed and add the
                                        // missing products.
                                    } else {
                                        // Clear / overwrite found products only on success
                                        if (previousBannerId != -1 && previousBannerId != currentBanner) {
                                            coordinator.clear();
                                        }
                                        if (coordinatorNeedsClearingForQSR) {
                                            previouslyDetectedQSRMerchant.set(true);
                                            coordinator.clear();
                                        }
                                    }
                                    final List<ProductSummary> summaries = digest.summaries();
                                    if (!CollectionUtils.isNullOrEmpty(summaries)) {
                                        for (ProductSummary summary : summaries) {
                                            // Summaries without an OcrProduct are skipped, since
                                            // the coordinator stores each summary under its
                                            // product.
                                            if (summary != null && summary.ocrProduct() != null) {
                                                coordinator.put(summary.ocrProduct(), summary);
                                            }
                                        }
                                    }
                                    // The decrement comes after the summaries are stored, so an
                                    // observer receiving LOOKUP_COMPLETED can already read them
                                    // through foundProducts.
                                    decrementAndNotify();

                                    LogcatManager.event().debug(() -> ("product detector: recognize Products : Completed"));

                                })
                                .addOnFailureListener(exception -> {
                                    // A failed task only releases its count; no summaries are
                                    // added for its products.
                                    decrementAndNotify();
                                    LogcatManager.event().exception(() -> exception);
                                });

                        tasks.add(task);
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                        //in case of a lookup exception reduce call count & notify completion to avoid blocking the subscriber.
                        decrementAndNotify();
                    }
                }
            }
            return tasks;
        }
        return null;
    }

    public int bannerId() {
        return bannerId.get();
    }

    public boolean previouslyDetectedQSRMerchant() {
        return previouslyDetectedQSRMerchant.get();
    }

    public void addObserver(@NonNull final ProductDetector.Listener listener) {
        observers.add(listener);
        // A new observer gets the current state at once (COMPLETED when no lookups are in flight),
        // so it need not wait for the next change.
        listener.onStateChange(calls.get() == 0
                ? LOOKUP_COMPLETED
                : LOOKUP_RUNNING);
    }

    void unObserve(@NonNull final ProductDetector.Listener listener) {
        observers.remove(listener);
    }

    @NonNull
    List<ProductSummary> foundProducts() {
        return coordinator.products();
    }

    @NonNull
    public List<ProductIntelLookupResults> lookupResponses() {
        // The live synchronized list is returned, not a copy, so callers iterating it should hold
        // its lock, and cancel empties what they see.
        return lookupResponses;
    }

    @NonNull
    public List<OcrProduct> filterOcrProductsByStatus(@NonNull final List<OcrProduct> products, @NonNull final LookupStatus status) {
        final List<OcrProduct> filteredProduct = new ArrayList<>();
        for (OcrProduct ocrProduct : products) {
            if (coordinator.getStatusForSearch(ocrProduct) == status) {
                filteredProduct.add(ocrProduct);
            }
        }
        return filteredProduct;
    }

    @Override
    public void cancel() {
        LogcatManager.event().debug(()-> ("cancel product detector"));
        try {
            if (!CollectionUtils.isNullOrEmpty(observers)) {
                observers.clear();
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
        try {
            if (!CollectionUtils.isNullOrEmpty(lookupResponses)) {
                lookupResponses.clear();
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    /**
     * Returns the throwables count, the number of successful tasks whose response held a
     * throwable, not the number of lookups in flight.
     */
    int pendingRequests() {
        return throwables.get();
    }
}
