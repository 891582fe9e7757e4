// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background I/O thread pool.
 */
public final class ExecutorSupplier {

    private static final ExecutorSupplier INSTANCE = new ExecutorSupplier();

    private final ExecutorService io = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "blink-io");
        thread.setDaemon(true);
        return thread;
    });

    private ExecutorSupplier() {
    }

    @NonNull
    public static ExecutorSupplier getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Executor io() {
        return io;
    }
}
