/*
 * Common contract for frames that are uploaded with their bytes, file name and media type.
 */
package com.microblink.internal.services.linux

import okhttp3.MediaType

internal sealed interface ByteFrame {

    fun contents(): ByteArray

    fun name(
        index: Int,
        meta: MetaData
    ): String

    fun type(): MediaType
}
