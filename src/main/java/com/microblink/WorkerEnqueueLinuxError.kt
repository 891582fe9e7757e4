/*
 * Holds a Throwable and returns that same instance each time the function is invoked.
 */
package com.microblink

internal class WorkerEnqueueLinuxError(private val e: Throwable) : () -> Throwable {
    override fun invoke(): Throwable = e
}
