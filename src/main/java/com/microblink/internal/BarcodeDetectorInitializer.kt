/*
 * App Startup entry that installs the barcode detector factory with the shared log event and
 * returns the resulting detector. Its dependencies make the receipt SDK initializer run first,
 * plus the barcode library's initializer when its client class is present.
 */
package com.microblink.internal

import android.content.Context

import androidx.annotation.Keep
import androidx.startup.Initializer

import com.microblink.barcode.recognizer.internal.BarcodeInitializer
import com.microblink.logcat.LogcatManager

@Keep
public class BarcodeDetectorInitializer : Initializer<BarcodeDetector> {
    override fun create(context: Context): BarcodeDetector {
        try {
            BarcodeDetectorManager.initialize(LogcatManager.event())
        } catch (throwable: Throwable) {
            // Ignored: detector() falls back to a default factory.
        }
        return BarcodeDetectorManager.detector()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> =
        if (BarcodeDetector.inClassPath) {
            listOf(
                ReceiptSdkInitializer::class.java,
                BarcodeInitializer::class.java
            )
        } else {
            listOf(ReceiptSdkInitializer::class.java)
        }
}
