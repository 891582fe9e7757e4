package com.microblink.internal;

/**
 * The priority a {@link PriorityRunnable} carries. No code names a level.
 */
public enum Priority {
}
