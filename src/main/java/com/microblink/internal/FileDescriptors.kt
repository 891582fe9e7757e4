/*
 * Opens read-only ParcelFileDescriptors from a content Uri or from a File. The File variant logs
 * any failure and returns null. The Uri variant lets exceptions from openFileDescriptor propagate.
 */
package com.microblink.internal

import android.content.ContentResolver
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.microblink.logcat.LogEvent
import java.io.File

internal const val READ_MODE = "r"

internal fun ContentResolver.toFileDescriptor(uri: Uri): ParcelFileDescriptor? = openFileDescriptor(uri, READ_MODE)

internal fun File.toFileDescriptor(
    mode: Int = ParcelFileDescriptor.MODE_READ_ONLY,
    events: LogEvent = LogEvent.NONE
): ParcelFileDescriptor? = runCatching {
    ParcelFileDescriptor.open(this, mode)
}.onFailure { events.exception { it } }.getOrNull()
