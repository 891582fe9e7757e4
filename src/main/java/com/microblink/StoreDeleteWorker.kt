/*
 * A WorkManager worker that deletes one entry, named by the KEY input, from the encrypted
 * recognizer store in WorkerService.FILE_NAME. It loads the native library at construction and
 * does its work on the IO dispatcher.
 */
package com.microblink

import android.annotation.SuppressLint
import android.content.Context

import androidx.annotation.Keep
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.microblink.core.internal.WorkerStoreImpl
import com.microblink.internal.NativeLibraryLoader
import com.microblink.security.CryptoState
import com.microblink.security.SecureStorageManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Keep
class StoreDeleteWorker(
    private val context: Context,
    private val parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    init {
        // Runs in init, so the library is loaded before doWork starts.
        NativeLibraryLoader.loadNativeLibrary()
    }

    @SuppressLint("RestrictedApi")
    override suspend fun doWork() = try {
        withContext(Dispatchers.IO) {
            val key = parameters.inputData.getString(KEY)
            // A missing key cannot succeed on a retry, so the work fails for good, while any
            // thrown error asks WorkManager to retry.
            if (key == null) {
                Result.failure()
            } else {
                val context = context.applicationContext
                val crypto = SecureStorageManager.storage(CryptoState.RECOGNIZER_STORAGE)
                val store = WorkerStoreImpl(context, crypto, WorkerService.FILE_NAME)
                store.delete(key)
                Result.success()
            }
        }
    } catch (t: Throwable) {
        Result.retry()
    }

    companion object {
        const val KEY = "RecognizerWorkerStoreKey"
    }
}
