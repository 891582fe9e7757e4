/*
 * Holds the barcodes, error and elapsed time of one recognition; the defaults describe an empty
 * run with no error.
 */
package com.microblink

import androidx.annotation.Keep
import com.microblink.core.Barcode
import kotlin.time.Duration

@Keep
data class BarcodeResults(
    @get:JvmName("barcodes")
    val barcodes: List<Barcode> = emptyList(),
    @get:JvmName("exception")
    val exception: Throwable? = null,
    @get:JvmName("duration")
    val duration: Duration = Duration.ZERO
)
