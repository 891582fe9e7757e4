/*
 * Runnable carrying a fixed Priority, set once at construction and read through priority(); its
 * own run does nothing, so a plain instance only carries the priority.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

/**
 * Runnable that has its {@link Priority}.
 *
 */
@SuppressWarnings("WeakerAccess")
public class PriorityRunnable implements Runnable {

    @NonNull
    private final Priority priority;

    public PriorityRunnable(@NonNull Priority priority) {
        this.priority = priority;
    }

    @Override
    public void run() {

    }

    @NonNull
    public Priority priority() {
        return priority;
    }
}
