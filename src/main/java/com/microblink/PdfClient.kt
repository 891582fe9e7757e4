/*
 * Runs recognition on a PDF given as a file descriptor, a Uri or a File, and returns a Play
 * services Task. The Uri and File overloads open a descriptor and pass it to the descriptor
 * overload. That overload duplicates the descriptor, packs it with the current option properties
 * into a PdfFrame, and awaits the service inside a coroutine on the shared scope. The resulting
 * Deferred is then exposed as a Task. Calling release(), directly or through the lifecycle's
 * onDestroy, closes that scope.
 */
package com.microblink

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.annotation.Keep
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.tasks.Task
import com.microblink.core.ScanResults
import com.microblink.core.internal.CloseableCoroutineScope
import com.microblink.internal.NativeLibraryLoader
import com.microblink.internal.country.Country
import com.microblink.internal.toFileDescriptor
import com.microblink.logcat.LogcatManager
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.tasks.asTask

@Keep
class PdfClient(private val context: Context) : DefaultLifecycleObserver {
    /**
     * The service is built on first use. It gets the application context rather than the caller's
     * context.
     */
    private val service: PdfService by lazy {
        PdfServiceImpl(
            context = context.applicationContext,
            sdk = BlinkReceiptSdk.sdk(),
            events = LogcatManager.event()
        )
    }

    // Shared scope, so that release() cancels the recognitions it started
    private val clientScope: CloseableCoroutineScope by lazy {
        clientScope()
    }

    @get:JvmName("countryCode")
    @set:JvmName("countryCode")
    var countryCode: String = Country.UNITED_STATES.isoCode()

    @get:JvmName("returnVoidedProducts")
    @set:JvmName("returnVoidedProducts")
    var returnVoidedProducts: Boolean = false

    @get:JvmName("returnSubProducts")
    @set:JvmName("returnSubProducts")
    var returnSubProducts: Boolean = false

    @get:JvmName("filterSensitiveData")
    @set:JvmName("filterSensitiveData")
    var filterSensitiveData: Boolean = false

    /**
     * SupervisorJob keeps one failed recognition from cancelling the others in the scope.
     * Main.immediate starts work without a dispatch when the caller is already on the main thread.
     */
    private fun clientScope() = CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * The native library is loaded when the client is constructed, before any recognize call can
     * reach the service.
     */
    init {
        NativeLibraryLoader.loadNativeLibrary()
    }

    companion object {
        /**
         * Every recognize call builds one frame, and it always uses this index.
         */
        const val START_FRAME_INDEX = 0
    }

    /**
     * The caller keeps ownership of the given descriptor. The frame gets its own duplicate, made
     * when the coroutine body runs.
     */
    fun recognize(descriptor: ParcelFileDescriptor): Task<ScanResults?> {
        return clientScope.async {
            // The option properties are read here, when the frame is built. Changes made after
            // this point do not affect this frame.
            val frame = PdfFrame(
                descriptor = descriptor.dup(),
                frameIndex = START_FRAME_INDEX,
                countryCode = countryCode,
                returnVoidedProducts = returnVoidedProducts,
                returnSubProducts = returnSubProducts,
                filterSensitiveData = filterSensitiveData
            )

            // The result, which may be null, is logged at debug level and becomes the Task's
            // result.
            service.recognize(frame).apply {
                LogcatManager.event().debug { "PDF Scan Results $this" }
            }
        }.asTask()
    }

    fun recognize(uri: Uri): Task<ScanResults?> {
        val contentResolver: ContentResolver = context.contentResolver
        // If no descriptor can be opened, this throws synchronously instead of returning a failed
        // Task.
        val descriptor: ParcelFileDescriptor = contentResolver.toFileDescriptor(uri)
            ?: throw IllegalArgumentException("Unable to open Parcel File Descriptor $uri")

        // The descriptor opened here is closed once the Task completes, whatever the outcome. A
        // failure to close is logged, not rethrown.
        return recognize(descriptor).addOnCompleteListener {
            runCatching {
                descriptor.close()
            }.onFailure {
                LogcatManager.event().exception { it }
            }
        }
    }

    fun recognize(contents: File): Task<ScanResults?> {
        // A missing file throws FileNotFoundException before any attempt to open it.
        if (!contents.exists())
            throw FileNotFoundException("Unable to find file $contents")

        val descriptor = contents.toFileDescriptor(events = LogcatManager.event()) ?: throw IllegalArgumentException("Unable to open Parcel File Descriptor $contents")

        return recognize(descriptor).addOnCompleteListener {
            runCatching {
                descriptor.close()
            }.onFailure {
                LogcatManager.event().exception { it }
            }
        }
    }

    /**
     * A failure while closing the scope is logged and swallowed.
     */
    fun release() {
        runCatching {
            clientScope.close()
        }.onFailure {
            LogcatManager.event().exception { it }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        release()
    }
}
