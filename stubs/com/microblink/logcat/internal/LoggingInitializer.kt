// Replacement for the maker's logcat library: only the members this SDK calls.
package com.microblink.logcat.internal

import android.content.Context
import androidx.startup.Initializer
import com.microblink.logcat.LogEvent
import com.microblink.logcat.LogcatManager

/**
 * Starts logging before the initializers that depend on it.
 */
class LoggingInitializer : Initializer<LogEvent> {

    override fun create(context: Context): LogEvent =
        LogcatManager.event().also { it.debug { "logging started for ${context.packageName}" } }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
