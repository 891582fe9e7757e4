// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Callable
import java.util.concurrent.Executor

/**
 * Runs a callable on an executor as a Play services [Task].
 */
object TasksCompat {

    fun <T> call(executor: Executor, callable: Callable<T>): Task<T> {
        val source = TaskCompletionSource<T>()
        executor.execute {
            try {
                source.setResult(callable.call())
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    fun <T> call(callable: Callable<T>): Task<T> = call(ExecutorSupplier.getInstance().io(), callable)
}
