package com.microblink;

import androidx.annotation.NonNull;

/**
 * Completion callback for a task whose result is never null.
 */
public interface OnCompleteListener<T> {

    /**
     * A task has finished.
     *
     * @param result the task's result
     */
    void onComplete(@NonNull T result);
}
