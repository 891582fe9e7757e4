/*
 * Starts product-intel logging on the executor the caller supplies and returns a Task for its
 * outcome. The work is done by ProductIntelLoggingCallable, whose status string becomes the Task
 * result, in the form LoggingCompleteListener expects.
 */
package com.microblink.internal.services.logs;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.microblink.core.internal.TasksCompat;
import com.microblink.core.internal.services.ProductIntelLookupResults;

import java.util.List;
import java.util.concurrent.Executor;

public final class LoggingServiceImpl implements LoggingService {
    @NonNull
    @Override
    public Task<String> intelligence(@NonNull final Executor executor,
                                     @NonNull final String id,
                                     @NonNull final List<ProductIntelLookupResults> responses) {
        // A new callable is built on each call, so concurrent requests share no state here.
        return TasksCompat.INSTANCE.call(executor, new ProductIntelLoggingCallable(id, responses));
    }
}
