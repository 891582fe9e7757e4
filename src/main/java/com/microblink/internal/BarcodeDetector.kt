/*
 * Defines a one-method contract that turns a bitmap and its rotation into a deferred, possibly
 * null, barcode result. Its companion holds a lazily computed flag telling whether the barcode
 * client class can be loaded.
 */
package com.microblink.internal

import android.graphics.Bitmap

import androidx.annotation.Keep

import com.microblink.barcode.recognizer.BarcodeResults
import com.microblink.logcat.LogcatManager

import kotlinx.coroutines.Deferred

@Keep
public fun interface BarcodeDetector {

    fun recognize(bitmap: Bitmap, rotationDegree: Int): Deferred<BarcodeResults?>

    @Keep
    companion object {

        // Computed once on first read; any Throwable from the class lookup is logged at debug
        // level and yields false.
        internal val inClassPath: Boolean by lazy {
            try {
                Class.forName("com.microblink.barcode.recognizer.BarcodeClient")
                true
            } catch (throwable: Throwable) {
                LogcatManager.event().debug { "$throwable" }
                false
            }
        }
    }
}
