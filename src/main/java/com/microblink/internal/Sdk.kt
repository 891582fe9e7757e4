/*
 * Defines the engine contract, where every method has an inert default: null, false, 0, CPU_INDEX,
 * an empty string or no action. This lets a plain Sdk or the shared NONE stand in where no native
 * engine runs. create chooses the implementation: on an x86 processor it logs the emulator and
 * returns NONE, otherwise it builds a new RecognizerSdk. The volatile initialized flag is the
 * state that subclasses set in initialize and clear in destroy.
 */
package com.microblink.internal

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.Keep

import com.microblink.BarcodeManager
import com.microblink.BarcodeResults
import com.microblink.EdgeDetection
import com.microblink.OcrResult
import com.microblink.core.internal.Emulators
import com.microblink.core.internal.Processor
import com.microblink.internal.merchant.MerchantDetection
import com.microblink.logcat.LogcatManager

@Keep
open class Sdk {

    @Keep
    companion object {

        private const val SDK_NO_OP = "Sdk was initialized with no-op!"
        /**
         * Default of cpuPowerIndex, also returned by RecognizerSdk when its native call fails.
         */
        const val CPU_INDEX = -1f

        /**
         * Shared no-op instance. Its initialize and destroy both leave initialized false, so
         * "initialized" never becomes true on it; initialize answers SDK_NO_OP, a refusal.
         */
        @JvmField
        val NONE: Sdk = object : Sdk() {

            override fun initialize(context: Context, licenseKey: String, licenseeName: String?): String? {
                initialized = false
                return SDK_NO_OP
            }

            override fun destroy() {
                initialized = false
            }
        }

        /**
         * Every non-x86 call builds a fresh RecognizerSdk whose init loads the native library; all
         * x86 calls share the single NONE instance.
         */
        fun create(
            processor: Processor
        ): Sdk {
            if (processor.x86()) {
                // with returns its last expression, so the result is NONE after the debug line is
                // logged.
                return with(LogcatManager.event()) {
                    this.debug { "x86 emulator=${Emulators.emulator()}" }
                    NONE
                }
            }
            return RecognizerSdk(LogcatManager.event())
        }
    }

    /**
     * Volatile, so a write made in initialize or destroy on one thread is seen by other threads.
     * RecognizerSdk reads it before answering license queries.
     */
    @Volatile
    var initialized: Boolean = false

    open fun initialize(
        context: Context,
        licenseKey: String,
        licenseeName: String?
    ): String? {
        // A plain Sdk marks itself initialized and answers SDK_NO_OP. NONE overrides this to stay
        // uninitialized; its SDK_NO_OP answer is taken as a refusal.
        initialized = true
        return SDK_NO_OP
    }

    /**
     * RecognizerSdk replaces this with the native answer or a stack-trace string.
     */
    open fun loadModels(): String? = null
    open fun releaseMemory()  {  }
    open fun unloadModels()  {  }
    open fun cpuPowerIndex(): Float = CPU_INDEX
    /**
     * RecognizerSdk calls this only after its native terminate succeeds.
     */
    open fun destroy() {
        initialized = false
    }
    /**
     * Unlike RecognizerSdk, this base version does not check initialized and never throws.
     */
    open fun networkOffline(): Boolean = false
    /**
     * RecognizerSdk does not override this, so it returns null there too.
     */
    open fun parseDateFromBarcode(barcode: String, systemDateCentury: Int): BarcodeDateTime? = null
    open fun googlePhoneResults(json: String, rawResults: List<String>): MerchantDetection? = null
    open fun phoneResults(json: String, rawResults: ArrayList<String>, city: String, state: String): MerchantDetection? = null
    open fun yelpPhoneResults(json: String): MerchantDetection? = null
    open fun directScanEnabled(): Boolean = false
    open fun scanningSessionEnded(): OcrResult? = null

    open fun loyaltyForBannerId(bannerId: Int): Boolean = false
    open fun logoDetection(bitmap: Bitmap): ArrayList<LogoResult>? = null
    open fun filterFrameResults(bitmap: Bitmap): FilterResults? = null
    open fun cameraFrame(cameraFramePtr: Long, resultBitmap: Bitmap): Boolean = false
    open fun blurScore(cameraFramePtr: Long): Int = 0
    open fun detectEdges(bitmap: Bitmap): EdgeDetection? = null
    open fun bannerIds(bannerId: Int) {  }
    open fun abnLookup(json: String, rawResults: List<String>): MerchantDetection? = null
    open fun storageToken(): String = ""

    /**
     * Barcodes need no native engine: every Sdk, NONE included, hands them to the client of
     * [BarcodeManager].
     */
    open suspend fun recognizeBarcodes(bitmap: Bitmap, rotationDegree: Int): BarcodeResults =
        BarcodeManager.client().recognize(bitmap, rotationDegree).await()

    /**
     * Base and NONE return null; RecognizerSdk forwards to native OCR.
     */
    open fun performOcr(
        retailerId: Int,
        ocrCorrections: Boolean,
        bitmap: Bitmap,
        countryCode: String,
        csv: List<List<String>>?,
        needToResetParser: Boolean,
        bannerId: Int,
        invertedOcr: Boolean
    ): OcrResult? = null
}
