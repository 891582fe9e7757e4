/*
 * Thin front over a LoggingService. The public constructor builds the default implementation, and
 * each call is passed straight through, returning the service's task.
 */
package com.microblink.internal.services.logs;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.microblink.core.internal.services.ProductIntelLookupResults;

import java.util.List;
import java.util.concurrent.Executor;

public final class LoggingRepository {

    @NonNull
    private final LoggingService service;

    public LoggingRepository() {
        this(new LoggingServiceImpl());
    }

    /**
     * The private constructor is the only way to supply a different service.
     */
    private LoggingRepository(@NonNull LoggingService service) {
        this.service = service;
    }

    /**
     * Logs the product intelligence lookups of the scan with the given blink receipt id.
     */
    @NonNull
    public Task<String> intelligence(@NonNull Executor executor, @NonNull String id,
                                     @NonNull List<ProductIntelLookupResults> responses) {
        // The executor, id and responses are handed on unchanged; the repository adds no work of
        // its own.
        return service.intelligence(executor, id, responses);
    }
}
