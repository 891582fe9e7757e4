// Replacement for the maker's logcat library: only the members this SDK calls.
package com.microblink.logcat

/**
 * The process-wide logger, usable from any thread before or after [internal.LoggingInitializer].
 */
object LogcatManager {

    private val event: LogEvent = LogcatEvent("BlinkReceipt")

    @JvmStatic
    fun event(): LogEvent = event
}
