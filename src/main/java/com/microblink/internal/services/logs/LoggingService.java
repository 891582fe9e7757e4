/*
 * Contract for sending the lookups of one scan to the log; the work runs on an executor the caller
 * chooses and the outcome is reported through a Task.
 */
package com.microblink.internal.services.logs;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.microblink.core.internal.services.ProductIntelLookupResults;

import java.util.List;
import java.util.concurrent.Executor;

public interface LoggingService {

    /**
     * Logs the product intelligence lookups of one scan; the task gives the outcome as text.
     */
    @NonNull
    Task<String> intelligence(@NonNull Executor executor, @NonNull String id,
                              @NonNull List<ProductIntelLookupResults> responses);
}
