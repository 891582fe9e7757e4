/*
 * Takes Linux messages; FILE_NAME names the store that StoreDeleteWorker deletes from.
 */
package com.microblink

import com.microblink.internal.LinuxMessage

internal interface WorkerService {

    fun linux(message: LinuxMessage)

    companion object {
        const val FILE_NAME = "RecognizerWorkStore"
    }
}
