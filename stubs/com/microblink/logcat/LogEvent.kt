// Replacement for the maker's logcat library: only the members this SDK calls.
package com.microblink.logcat

import android.util.Log

/**
 * A sink for lazy debug and exception events; the lambdas run only when an event is logged.
 */
interface LogEvent {

    fun debug(message: () -> String)

    fun debug(tag: String, message: () -> String)

    fun exception(throwable: () -> Throwable)

    companion object {
        /** Logs nothing and never runs the lambdas. */
        @JvmField
        val NONE: LogEvent = object : LogEvent {
            override fun debug(message: () -> String) {}
            override fun debug(tag: String, message: () -> String) {}
            override fun exception(throwable: () -> Throwable) {}
        }
    }
}

/** Writes events to android.util.Log under [tag]. */
internal class LogcatEvent(private val tag: String) : LogEvent {

    override fun debug(message: () -> String) = debug(tag, message)

    override fun debug(tag: String, message: () -> String) {
        Log.d(tag, message())
    }

    override fun exception(throwable: () -> Throwable) {
        val error = throwable()
        Log.e(tag, error.message ?: error.toString(), error)
    }
}
