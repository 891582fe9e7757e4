/*
 * Bridges the Sdk contract to a native engine: init loads the native library, and each override
 * forwards to an external function. initialize asks LicenseStateManager for the license type,
 * picks the key handed to native initialization, and sets the inherited initialized flag.
 * networkOffline and directScanEnabled throw until that flag is true, so initialize must succeed
 * first. Most wrappers catch any Throwable, report it to events and return a fallback (null,
 * false, 0, CPU_INDEX or stack-trace text). scanningSessionEnded, loyaltyForBannerId, bannerIds,
 * performOcr and storageToken call native code directly, so their exceptions reach the caller.
 */
package com.microblink.internal

import android.content.Context
import android.graphics.Bitmap

import androidx.annotation.Keep

import com.microblink.EdgeDetection
import com.microblink.OcrResult
import com.microblink.internal.merchant.MerchantDetection
import com.microblink.logcat.LogEvent
import com.microblink.security.LicenseStateManager
import com.microblink.security.LicenseType

import kotlin.NoWhenBranchMatchedException

/**
 * events defaults to LogEvent.NONE; every debug message and every caught failure in this class
 * goes through it.
 */
@Keep
class RecognizerSdk(
    private val events: LogEvent = LogEvent.NONE
) : Sdk() {

    companion object {
        /**
         * Fallback for networkOffline when the license info yields null or its lookup throws.
         */
        const val NETWORKING_OFFLINE: Boolean = false
        const val DIRECT_API: Boolean = false

    }

    /**
     * The nullable message returned here becomes the result of initialize unchanged.
     */
    @Keep
    private external fun initializeNative(context: Context,licenseKey: String,licenseeName: String?): String?
    @Keep
    private external fun loadModelsAndReserveMemory(): String
    @Keep
    private external fun releaseReservedMemory()
    @Keep
    private external fun unloadAllModels()
    @Keep
    private external fun loyaltyForBanner(bannerId: Int): Boolean
    @Keep
    private external fun bannerId(bannerId: Int)
    @Keep
    private external fun performDeepOcr(
        retailerId: Int,
        ocrCorrections: Boolean,
        bitmap: Bitmap,
        countryCode: String,
        csv: List<List<String>>?,
        needToResetParser: Boolean,
        bannerId: Int,
        invertedOcr: Boolean
    ): OcrResult?
    @Keep
    private external fun scanningSessionHasEnded(): OcrResult?
    @Keep
    private external fun performLogoDetection(bitmap: Bitmap): ArrayList<LogoResult>
    @Keep
    private external fun filterFrameForResults(bitmap: Bitmap): FilterResults
    /**
     * The frame arrives as a Long address rather than an object, so the Kotlin side cannot check
     * it; cameraFrame turns any failure into false.
     */
    @Keep
    private external fun processCameraFrame(cameraFramePtr: Long, resultBitmap: Bitmap): Boolean
    @Keep
    private external fun frameBlurScore(cameraFramePtr: Long): Int
    @Keep
    private external fun detectEdgesInBitmap(bitmap: Bitmap): EdgeDetection?
    @Keep
    private external fun powerIndex(): Float
    @Keep
    private external fun terminate()
    @Keep
    private external fun processYelpPhoneResults(json: String): MerchantDetection?
    @Keep
    private external fun processGooglePhoneResults(json: String,rawResults: List<String>): MerchantDetection?
    @Keep
    private external fun processDbPhoneResults(json: String,rawResults: ArrayList<String>,city: String,state: String): MerchantDetection?
    @Keep
    private external fun processABNLookup(json: String, rawResults: List<String>): MerchantDetection?
    @Keep
    private external fun storageTokenNative(): String

    /**
     * Runs on construction, so the library is loaded before any method can reach an external
     * function.
     */
    init {
        NativeLibraryLoader.loadNativeLibrary()
    }

    /**
     * Returns the license's disableAllNetworking value. Null or a throwing lookup falls back to
     * false (the failure is logged), and calling it before initialize has set the flag throws
     * IllegalStateException.
     */
    override fun networkOffline(): Boolean {
        if (initialized) {
            return Result.runCatching {
                LicenseStateManager.license().info().disableAllNetworking() ?: NETWORKING_OFFLINE
            }.onFailure {
                events.exception { it }
            }.getOrDefault(NETWORKING_OFFLINE)
        }
        throw IllegalStateException("SDK has to be initialized to check the networking state")
    }

    override fun initialize(
        context: Context,
        licenseKey: String,
        licenseeName: String?
    ): String? {
        try {
            // V1 passes the caller's licenseKey to native code, while V2 ignores it and uses the
            // key stored in the license info.
            val result = when (val type = LicenseStateManager.license().check(licenseKey)) {
                is LicenseType.V1 -> {
                    events.debug { "license type (V1)" }
                    val message = initializeNative(context,licenseKey,licenseeName)
                    message?.also {
                        events.debug { "sdk initialize message $it" }
                    }
                }
                LicenseType.V2 -> {
                    events.debug { "license type (V2)" }
                    val key = LicenseStateManager.license().info().key()
                    // A null or empty V2 key skips native initialization and yields an error text.
                    // That text is still returned through the success path, so initialized becomes
                    // true.
                    if (!key.isNullOrEmpty()) {
                        val message = initializeNative(context,key,licenseeName)
                        message?.also {
                            events.debug { "sdk initialize message $it" }
                        }
                    } else {
                        "unable to locate license for type (V2)"
                    }
                }
                else -> {
                    // Any other license type lands in the catch below, which leaves initialized
                    // false and returns the stack trace as text.
                    throw NoWhenBranchMatchedException()
                }
            }
            // Only reached when nothing threw; the result may be null or a native message either
            // way, so a non-null result alone does not signal failure.
            initialized = true
            return result
        } catch (exception: Throwable) {
            events.exception { exception }
            initialized = false
            return exception.stackTraceToString()
        }
    }

    /**
     * Native failure yields CPU_INDEX (-1f), a value the native index is not expected to report.
     */
    override fun cpuPowerIndex(): Float {
        return try {
            powerIndex().also {
                events.debug { "cpu power index $it" }
            }
        } catch (exception: Throwable) {
            events.exception { exception }
            CPU_INDEX
        }
    }

    /**
     * terminate runs first; if it throws, super.destroy is skipped and initialized keeps its
     * previous value.
     */
    override fun destroy() {
        try {
            terminate()
            super.destroy()
        } catch (exception: Throwable) {
            events.exception { exception }
        }
    }

    /**
     * A failure returns the stack trace as a string, the same type as the native answer, so
     * callers cannot tell them apart by type.
     */
    override fun loadModels(): String? {
        return try {
            loadModelsAndReserveMemory()
        } catch (exception: Throwable) {
            events.exception { exception }
            exception.stackTraceToString()
        }
    }

    override fun releaseMemory() {
        try {
            releaseReservedMemory()
        } catch (exception: Throwable) {
            events.exception { exception }
        }
    }

    override fun unloadModels() {
        try {
            unloadAllModels()
        } catch (exception: Throwable) {
            events.exception { exception }
        }
    }

    /**
     * No catch here: a native exception propagates to the caller.
     */
    override fun scanningSessionEnded(): OcrResult? {
        return scanningSessionHasEnded()
    }

    override fun loyaltyForBannerId(bannerId: Int): Boolean {
        return loyaltyForBanner(bannerId)
    }

    override fun bannerIds(bannerId: Int) {
        return bannerId(bannerId)
    }

    override fun performOcr(
        retailerId: Int,
        ocrCorrections: Boolean,
        bitmap: Bitmap,
        countryCode: String,
        csv: List<List<String>>?,
        needToResetParser: Boolean,
        bannerId: Int,
        invertedOcr: Boolean
    ): OcrResult? {
        // All arguments pass through unchanged, and only a non-null result is logged. Exceptions
        // are not caught, unlike most wrappers here.
        return performDeepOcr(retailerId,ocrCorrections,bitmap,countryCode,csv,needToResetParser,bannerId,invertedOcr)?.also { result ->
            events.debug { "ocr results $result" }
        }
    }

    /**
     * Same guard and fallback pattern as networkOffline, with false as the default for a null
     * value or a failed lookup.
     */
    override fun directScanEnabled(): Boolean {
        if (initialized) {
            return Result.runCatching {
                LicenseStateManager.license().info().directScanEnabled() ?: false
            }.onFailure {
                events.exception { it }
            }.getOrDefault(false)
        }
        throw IllegalStateException("SDK has to be initialized to check the direct api state")
    }

    /**
     * The native call is declared non-null, so a null return here means the call threw.
     */
    override fun filterFrameResults(bitmap: Bitmap): FilterResults? {
        return Result.runCatching {
            filterFrameForResults(bitmap).also {
                events.debug { "Filter Frame Results $it" }
            }
        }.onFailure {
            events.exception { it }
        }.getOrNull()
    }

    override fun logoDetection(bitmap: Bitmap): ArrayList<LogoResult>? {
        return Result.runCatching {
            performLogoDetection(bitmap)
        }.onFailure {
            events.exception { it }
        }.getOrNull()
    }

    override fun cameraFrame(cameraFramePtr: Long, resultBitmap: Bitmap): Boolean {
        return Result.runCatching {
            processCameraFrame(cameraFramePtr, resultBitmap)
        }.onFailure {
            events.exception { it }
        }.getOrDefault(false)
    }

    /**
     * A failure returns 0, which callers cannot distinguish from a genuine score of 0.
     */
    override fun blurScore(cameraFramePtr: Long): Int {
        return Result.runCatching {
            frameBlurScore(cameraFramePtr)
        }.onFailure {
            events.exception { it } }.getOrDefault(0)
    }

    override fun detectEdges(bitmap: Bitmap): EdgeDetection? {
        return Result.runCatching {
            detectEdgesInBitmap(bitmap)
        }.onFailure {
            events.exception { it }
        }.getOrNull()
    }

    /**
     * Null means either that native parsing returned null or that it threw; only the latter is
     * logged.
     */
    override fun yelpPhoneResults(json: String): MerchantDetection? {
        return Result.runCatching {
            processYelpPhoneResults(json)
        }.onFailure {
            events.exception { it }
        }.getOrNull()
    }

    /**
     * Forwards the JSON, the raw results, city and state in the same order to native parsing; any
     * failure becomes null.
     */
    override fun phoneResults(
        json: String,
        rawResults: ArrayList<String>,
        city: String,
        state: String
    ): MerchantDetection? {
        return Result.runCatching {
            processDbPhoneResults(json,rawResults,city,state)
        }.onFailure {
            events.exception { it }
        }.getOrNull()
    }

    override fun googlePhoneResults(json: String, rawResults: List<String>): MerchantDetection? {
        return Result.runCatching {
            processGooglePhoneResults(json,rawResults)
        }.onFailure {
            events.exception { it }
        }.getOrNull()
    }

    override fun abnLookup(json: String, rawResults: List<String>): MerchantDetection? {
        return Result.runCatching {
            processABNLookup(json,rawResults)
        }.onFailure {
            events.exception { it }
        }.getOrNull()
    }

    /**
     * No catch: a native failure propagates.
     */
    override fun storageToken(): String = storageTokenNative()
}
