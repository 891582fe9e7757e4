/*
 * A suspending contract for posting one LinuxMessage and getting back the server's reply or null.
 */
package com.microblink.internal

interface LogService {
    suspend fun linux(message: LinuxMessage): String?
}
