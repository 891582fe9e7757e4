/*
 * Wraps a ScanServiceImpl built from the context and turns its blocking calls into Tasks through
 * TasksCompat. deletePastDaysToStore runs on the executor the caller supplies, while
 * daysToStore(int) and store run on the shared io executor.
 */
package com.microblink.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.core.ScanResults;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.TasksCompat;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Runs the scan storage of ScanServiceImpl as tasks; only the retention read is synchronous.
 */
public final class ScanRepository {

    @NonNull
    private final ScanService service;

    public ScanRepository(@NonNull Context context) {
        this.service = new ScanServiceImpl(context);
    }

    @NonNull
    public Task<Void> deletePastDaysToStore(@NonNull Executor executor, int days) {
        return TasksCompat.INSTANCE.call(executor, () -> {
            service.deletePastDaysToStore(days);
            // The Void task still needs a return value from the callable, so null completes it.
            return null;
        });
    }

    @NonNull
    public Task<Boolean> daysToStore(int days) {
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> service.daysToStore(days));
    }

    @Nullable
    public Integer daysToStore() {
        // Runs on the calling thread and blocks it for as long as the service read takes; a null
        // comes straight from the service.
        return service.daysToStore();
    }

    @NonNull
    public Task<File> store(@NonNull ScanResults results, @Nullable List<File> images) {
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> service.store(results, images));
    }
}
