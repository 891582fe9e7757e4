/*
 * Stores a Throwable and returns that same instance whenever this function is called.
 */
package com.microblink

internal class WorkerServiceLinuxError(private val e: Throwable) : () -> Throwable {
    override fun invoke(): Throwable = e
}
