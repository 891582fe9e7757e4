/*
 * Runs as a WorkManager coroutine worker on the IO dispatcher to refresh the merchant file stored
 * on the device. It compares the server's last-modified date with the cached one and downloads
 * only when either date is missing or the server date is later. It then writes the body atomically
 * into the merchant directory and records or clears the cached date. An empty download counts as
 * success and leaves the file untouched. Any exception inside the try clears the cached date and
 * asks WorkManager to retry.
 */
package com.microblink

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.microblink.core.BlinkReceiptCoreSdk
import com.microblink.core.internal.IOUtils
import com.microblink.core.internal.StringUtils
import com.microblink.logcat.LogcatManager
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Background worker task responsible for fetching updated merchant list.
 *
 * @param context A Context passed to the worker.
 * @param params Parameters passed to the worker.
 */
class CSVMerchantWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        // This line sits outside the try, so a null application context throws out of doWork
        // instead of reaching the retry branch.
        val context = Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext())
        val merchantRepository = MerchantRepository(context)

        return@withContext try {
            val serverLastModified = merchantRepository.lastModified()
            val cachedLastModified = merchantRepository.cachedLastModified()

            // Example: server null or cached null gives true; server 10:00 and cached 09:00 gives
            // true; two equal dates give false, and the download is skipped.
            val shouldUpdate = serverLastModified == null ||
                    cachedLastModified == null ||
                    serverLastModified.after(cachedLastModified)

            if (shouldUpdate) {
                val merchantsResponseFromServer = merchantRepository.merchants()

                // An empty body is reported as success, and both the existing file and the cached
                // date stay as they were.
                if (merchantsResponseFromServer == null || StringUtils.isNullOrEmpty(merchantsResponseFromServer)) {
                    ListenableWorker.Result.success()
                } else {
                    // create or retrieve merchant directory
                    val directory = MerchantRepository.directory(context)
                    // mkdirs creates any missing parent directories and has no effect if the
                    // directory already exists.
                    directory.mkdirs()

                    // retrieve encrypted merchant file destination
                    val fileDestination = File(
                        directory.absolutePath,
                        MerchantRepository.FILE_NAME
                    )

                    // write the contents of encrypted merchant file
                    // as byte array to file destination
                    IOUtils.atomicWrite(
                        fileDestination,
                        merchantsResponseFromServer.toByteArray(StandardCharsets.UTF_8)
                    )

                    // record last modified if present
                    if (serverLastModified != null) {
                        // The date is stored as epoch milliseconds, so a later run can compare it
                        // with after().
                        merchantRepository.cacheLastModified(serverLastModified.time)
                    } else {
                        // This avoids leaving an older date paired with content that was
                        // downloaded without one.
                        merchantRepository.clearLastModified()
                    }

                    LogcatManager.event().debug { "Merchants successfully fetched from server" }

                    ListenableWorker.Result.success()
                }
            } else {
                ListenableWorker.Result.success()
            }
        } catch (e: Exception) {
            LogcatManager.event().exception { e }
            // A failure part-way through could otherwise leave a cached date that does not match
            // the file on disk, and retry() lets WorkManager schedule the work again.
            merchantRepository.clearLastModified()
            ListenableWorker.Result.retry()
        }
    }
}
