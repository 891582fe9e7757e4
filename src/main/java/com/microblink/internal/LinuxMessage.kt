/*
 * Holds one scan log entry. Each SerializedName key equals its property name, and LogServiceImpl
 * sends each field as a separate form field.
 */
package com.microblink.internal

import com.google.gson.annotations.SerializedName

data class LinuxMessage(
    @SerializedName("blinkReceiptId") val blinkReceiptId: String,
    @SerializedName("request") val request: String,
    @SerializedName("response") val response: String,
    @SerializedName("statusCode") val statusCode: Int,
    @SerializedName("duration") val duration: Long,
    @SerializedName("frameIdx") val frameIdx: Int,
    @SerializedName("fileSize") val fileSize: Long
)
