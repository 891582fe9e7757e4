/*
 * Turns a LinuxMessage into background work. The message is serialized to JSON with Gson and
 * written to a worker store in secure storage under a fresh id, and only that id travels to
 * WorkManager. A two-step chain then runs the upload worker followed by the delete worker, and
 * both receive the same key in their input data. Failures in either phase are reported through
 * LogcatManager and never thrown to the caller.
 */
package com.microblink

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.microblink.core.IdGenerator
import com.microblink.core.internal.SerializationUtils
import com.microblink.core.internal.WorkerStoreImpl
import com.microblink.internal.LinuxMessage
import com.microblink.logcat.LogcatManager
import com.microblink.security.CryptoState
import com.microblink.security.SecureStorageManager

/**
 * Keeps each message in the worker store under a new key, then has LinuxLogWorker upload it and
 * StoreDeleteWorker remove it. A message that can't be stored is logged and nothing is enqueued.
 */
internal class WorkerServiceImpl(context: Context) : WorkerService {

    /**
     * The application context is kept so the service never holds an Activity beyond its lifetime.
     */
    private val context: Context = context.applicationContext

    override fun linux(message: LinuxMessage) {
        // The key ties the stored message to both workers, and each call asks for a new id.
        val key = IdGenerator().id()
        try {
            WorkerStoreImpl(
                context,
                SecureStorageManager.storage(CryptoState.RECOGNIZER_STORAGE),
                WorkerService.FILE_NAME
            ).store(key, SerializationUtils.gson.toJson(message))
        } catch (throwable: Throwable) {
            LogcatManager.event().exception(WorkerServiceLinuxError(throwable))
            return
        }
        try {
            // The delete runs only after the upload succeeded, so a failed upload keeps its message.
            WorkManager.getInstance(context)
                .beginWith(
                    OneTimeWorkRequest.Builder(LinuxLogWorker::class.java)
                        .setInputData(Data.Builder().putString(LinuxLogWorker.KEY, key).build())
                        .build()
                )
                .then(
                    OneTimeWorkRequest.Builder(StoreDeleteWorker::class.java)
                        .setInputData(Data.Builder().putString(StoreDeleteWorker.KEY, key).build())
                        .build()
                )
                .enqueue()
            LogcatManager.event().debug(WorkerEnqueueLinuxMessage(key))
        } catch (throwable: Throwable) {
            LogcatManager.event().exception(WorkerEnqueueLinuxError(throwable))
        }
    }
}
