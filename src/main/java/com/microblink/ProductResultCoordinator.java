package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.ProductSummary;
import com.microblink.internal.services.LookupStatus;
import com.microblink.internal.services.ProductDetected;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Class responsible for storing product detections and product lookup results
 */
public class ProductResultCoordinator<T> {
    /**
     * The lock is static, so every coordinator instance shares it and calls are serialized across
     * instances too.
     */
    private static final Object lock = new Object();
    /**
     * map containing tracking Ids and detected products, in the order they were added
     */
    private LinkedHashMap<T, ProductDetected> lookUp = new LinkedHashMap<>();

    ProductResultCoordinator() {}

    /**
     * marks the lookup of a tracked detection as completed, storing the product if one is passed
     * @param track tracking id
     * @param product lookup result, may be null
     */
    void put(@NonNull final T track, @Nullable final ProductSummary product) {
        synchronized (lock) {
            // put for a track never passed to add is ignored and creates no entry.
            if (lookUp.containsKey(track)) {
                ProductDetected value = lookUp.get(track);
                if (value != null) {

                    // A null product keeps any earlier product, but the track is still marked
                    // COMPLETED.
                    if (product != null) {
                        value.product = product;
                    }

                    value.lookupStatus = LookupStatus.COMPLETED;
                }
            }
        }
    }

    public void add(@NonNull final T key) {
        synchronized (lock) {
            // add never resets an existing entry, so a completed track stays completed until
            // clear.
            if (!lookUp.containsKey(key)) {
                lookUp.put(key, new ProductDetected());
            }
        }
    }

    /**
     * returns lookup status of product
     * @param track tracking id
     * @return returns lookup status of product
     */
    LookupStatus getStatusForSearch(final T track) {
        synchronized (lock) {
            if (lookUp.containsKey(track)) {
                final ProductDetected value = lookUp.get(track);

                // Tracks that were never added report UNKNOWN, the same as a null entry.
                return value != null ? value.lookupStatus : LookupStatus.UNKNOWN;
            } else {
                return LookupStatus.UNKNOWN;
            }
        }
    }

    /**
     * clears lookup map
     */
    public void clear() {
        synchronized (lock) {
            lookUp.clear();
        }
    }

    @NonNull
    public List<ProductSummary> products() {
        synchronized (lock) {
            final List<ProductSummary> products = new ArrayList<>();
            for (ProductDetected detected : lookUp.values()) {
                // Tracks whose lookup has not completed contribute their product as-is, which may
                // be null.
                products.add(detected.product);
            }

            return products;
        }
    }
}
