/*
 * Runs as a WorkManager job that sends one stored Linux log message: it reads a key from its input
 * data, loads the message JSON saved under that key, deserializes it with Gson and passes it to
 * the log service. A missing key, missing data or a null service result ends in failure, while
 * anything thrown ends in retry.
 */
package com.microblink

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.microblink.core.internal.SerializationUtils
import com.microblink.core.internal.WorkerStoreImpl
import com.microblink.internal.LinuxMessage
import com.microblink.internal.LogServiceImpl
import com.microblink.internal.NativeLibraryLoader
import com.microblink.security.CryptoState
import com.microblink.security.SecureStorageManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LinuxLogWorker(
    internal val context: Context,
    internal val parameters: WorkerParameters
) : CoroutineWorker(context, parameters) {

    companion object {
        const val KEY = "LinuxLogs"
    }

    init {
        NativeLibraryLoader.loadNativeLibrary()
    }

    @Suppress("TooGenericExceptionCaught")
    override suspend fun doWork(): Result = try {
        withContext(Dispatchers.IO) {
            // Without the key nothing can be looked up, so the job fails instead of retrying.
            val key = parameters.inputData.getString(KEY) ?: return@withContext Result.failure()

            val workerStore = WorkerStoreImpl(
                context.applicationContext,
                SecureStorageManager.storage(CryptoState.RECOGNIZER_STORAGE),
                WorkerService.FILE_NAME
            )

            val messageJson = workerStore.data(key) ?: return@withContext Result.failure()
            val logService = LogServiceImpl()
            val message = SerializationUtils.gson.fromJson(messageJson, LinuxMessage::class.java)

            when (logService.linux(message)) {
                null -> Result.failure()
                else -> Result.success()
            }
        }
    } catch (throwable: Throwable) {
        // Any throwable from the IO block, such as a Gson parse error, makes WorkManager retry the
        // job.
        Result.retry()
    }
}
