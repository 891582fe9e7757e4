/*
 * Per-frame upload metadata that Gson serializes under the SerializedName keys, with the frame
 * index stored as frameIdx.
 */
package com.microblink.internal.services.linux

import com.google.gson.annotations.SerializedName
import com.microblink.core.internal.SerializationUtils
import com.microblink.logcat.LogcatManager

internal data class MetaData(
    @get:JvmName("blinkReceiptId") @SerializedName("blinkReceiptId") val blinkReceiptId: String,
    @SerializedName("frameIdx") private val index: Int,
    @get:JvmName("bannerId") @SerializedName("bannerId") val bannerId: Int,
    @get:JvmName("countryCode") @SerializedName("countryCode") val countryCode: String,
    @get:JvmName("packageName") @SerializedName("packageName") val packageName: String,
    @get:JvmName("versionName") @SerializedName("versionName") val versionName: String
) {
    fun toJson(): String {
        return runCatching { SerializationUtils.gson.toJson(this) }.getOrElse { exception: Throwable ->
            LogcatManager.event().exception { exception }
            // When serialization fails, the exception text is returned in place of JSON, so
            // callers receive a string either way.
            exception.toString()
        }
    }

    /**
     * Gives the index of the following frame, so frameIdx 2 yields 3; the stored index itself
     * stays unchanged.
     */
    fun nextFrameIndex(): Int {
        return index + 1
    }
}
