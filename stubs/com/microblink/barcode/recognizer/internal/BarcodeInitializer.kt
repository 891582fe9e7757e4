// Replaces the maker's barcode library (com.microblink.barcode.recognizer): only the members this SDK calls.
package com.microblink.barcode.recognizer.internal

import android.content.Context
import androidx.startup.Initializer
import com.microblink.logcat.LogcatManager
import com.microblink.logcat.internal.LoggingInitializer

/**
 * Start-up step of the barcode library. Its scanner needs no set-up here, so it only reports
 * that the library is on the class path.
 */
class BarcodeInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        LogcatManager.event().debug { "barcode recognizer ready for ${context.packageName}" }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = listOf(LoggingInitializer::class.java)
}
