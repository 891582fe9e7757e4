/*
 * App Startup entry that initializes the receipt SDK with the app context, logging any failure
 * instead of letting it end startup.
 */
package com.microblink.internal

import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import com.microblink.BlinkReceiptSdk
import com.microblink.logcat.LogcatManager
import com.microblink.logcat.internal.LoggingInitializer

@Keep
public class ReceiptSdkInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        try {
            BlinkReceiptSdk.initialize(context)
        } catch (throwable: Throwable) {
            LogcatManager.event().exception { throwable }
        }
    }

    /**
     * Listing the logging initializer makes App Startup run it first, so LogcatManager is ready to
     * report failures.
     */
    override fun dependencies(): List<Class<LoggingInitializer>> =
        listOf(LoggingInitializer::class.java)
}
