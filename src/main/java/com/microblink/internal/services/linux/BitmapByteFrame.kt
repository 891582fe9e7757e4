/*
 * Wraps a Bitmap as an uploadable ByteFrame: contents() compresses it through BitmapUtils with the
 * given format and quality, while name() and type() both build on an extension derived from that
 * format. Only JPEG and PNG are accepted, and any other format makes name() and type() throw.
 */
package com.microblink.internal.services.linux

import android.graphics.Bitmap
import com.microblink.internal.BitmapUtils
import com.microblink.logcat.LogcatManager
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import java.util.Locale

internal data class BitmapByteFrame(
    private val bitmap: Bitmap,
    @get:JvmName("quality") val quality: Int,
    @get:JvmName("format") val format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
) : ByteFrame {

    private val extension: String
        get() {
            return when (format) {
                // For example, JPEG gives "jpeg", so type() yields image/jpeg and name() ends in
                // .jpeg.
                Bitmap.CompressFormat.JPEG, Bitmap.CompressFormat.PNG -> format.name.lowercase(Locale.US)
                else -> error("$format is not a valid type")
            }
        }

    override fun contents(): ByteArray {
        // Failures are logged and then rethrown, so callers still see the compression error.
        return runCatching { BitmapUtils.bytes(bitmap, format, quality) }.onFailure { exception ->
            LogcatManager.event().exception { exception }
        }.getOrThrow()
    }

    override fun name(index: Int, meta: MetaData): String {
        return "linux_ocr_frame_${index}_${meta.blinkReceiptId}.${extension}"
            .also { name -> LogcatManager.event().debug { name } }
    }

    override fun type(): MediaType {
        return runCatching { ("image/$extension").toMediaType() }.onFailure { exception ->
            LogcatManager.event().exception { exception }
        }.getOrThrow().also { type -> LogcatManager.event().debug { type.toString() } }
    }
}
