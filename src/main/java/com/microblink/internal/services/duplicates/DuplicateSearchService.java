/*
 * Blocking contract for finding earlier receipts that match a scan; it must be called off the main
 * thread.
 */
package com.microblink.internal.services.duplicates;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public interface DuplicateSearchService {

    /**
     * Searches earlier receipts matching the parameters; never null.
     */
    @NonNull
    @WorkerThread
    DuplicateSearchResponse execute(@NonNull SearchParameters params);
}
