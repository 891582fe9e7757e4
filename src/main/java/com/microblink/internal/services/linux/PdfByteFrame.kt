/*
 * Wraps an open PDF ParcelFileDescriptor as a ByteFrame by reading the whole file into memory and
 * reporting application/pdf as its type. Problems go to the supplied LogEvent, which defaults to
 * NONE.
 */
package com.microblink.internal.services.linux

import android.os.ParcelFileDescriptor
import com.microblink.logcat.LogEvent
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okio.Buffer
import okio.source

internal data class PdfByteFrame(
    private val descriptor: ParcelFileDescriptor,
    private val events: LogEvent = LogEvent.NONE
) : ByteFrame {

    override fun contents(): ByteArray {
        // Any read failure is logged to events and then rethrown to the caller.
        return runCatching {
            val buffer = Buffer()
            // AutoCloseInputStream closes the descriptor when the stream closes, so the descriptor
            // is closed once contents() finishes.
            val stream = ParcelFileDescriptor.AutoCloseInputStream(descriptor)
            stream.source().use { source ->
                buffer.writeAll(source)
            }
            stream.close()
            buffer.readByteArray()
        }.onFailure { exception -> events.exception { exception } }.getOrThrow()
    }

    override fun name(index: Int, meta: MetaData): String {
        return "android_pdf_frame_${index}_${meta.blinkReceiptId}.pdf"
            .also { name -> events.debug { name } }
    }

    override fun type(): MediaType {
        return runCatching { ("application/pdf").toMediaType() }.onFailure { exception ->
            events.exception { exception }
        }.getOrThrow().also { type -> events.debug { type.toString() } }
    }
}
