package com.microblink;

import androidx.annotation.Nullable;

/**
 * Completion callback for a task whose result may be null.
 */
public interface OnNullableCompleteListener<T> {

    /**
     * A task has finished.
     *
     * @param result the task's result, possibly null
     */
    void onComplete(@Nullable T result);
}
