/*
 * Posts a LinuxMessage by building a LogServiceRemote from the shared ServiceGenerator and passing
 * each field as its own argument. The debug log and the request both run inside runCatching. Any
 * Throwable, such as a network or HTTP error, is logged and turned into a null result.
 */
package com.microblink.internal

import com.microblink.core.internal.services.ServiceGenerator
import com.microblink.logcat.LogcatManager

class LogServiceImpl : LogService {

    override suspend fun linux(message: LinuxMessage): String? = runCatching {
        LogcatManager.event().debug { "posting linux log ${message.blinkReceiptId}" }
        // A new remote service is created on every call rather than being cached.
        ServiceGenerator.getInstance()
            .createService(LogServiceRemote::class.java)
            .linux(
                message.blinkReceiptId,
                message.request,
                message.response,
                message.statusCode,
                message.duration,
                message.frameIdx,
                message.fileSize
            )
    }.onFailure {
        LogcatManager.event().exception { it }
    }.getOrNull()
}
