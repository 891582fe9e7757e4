/*
 * Defers building a message containing the key until invoked, rebuilding the string on every call.
 */
package com.microblink

internal class WorkerEnqueueLinuxMessage(private val key: String) : () -> String {
    override fun invoke(): String = "worker enqueue linux message key $key"
}
