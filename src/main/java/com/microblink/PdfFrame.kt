/*
 * Holds the immutable input for one recognition: a descriptor, a page index and the scan options.
 * If not given, the country defaults to United States, the banner to the unknown retailer, and
 * each instance gets a new id from IdGenerator.
 */
package com.microblink

import android.os.ParcelFileDescriptor
import androidx.annotation.Keep
import com.microblink.core.IdGenerator
import com.microblink.core.Retailer
import com.microblink.internal.country.Country

@Keep
data class PdfFrame(
    @get:JvmName("descriptor")
    val descriptor: ParcelFileDescriptor,
    @get:JvmName("frameIndex")
    val frameIndex: Int,
    @get:JvmName("countryCode")
    val countryCode: String = Country.UNITED_STATES.isoCode(),
    @get:JvmName("blinkReceiptId")
    val blinkReceiptId: String = IdGenerator().id(),
    @get:JvmName("bannerId")
    val bannerId: Int = Retailer.UNKNOWN.bannerId(),
    @get:JvmName("returnVoidedProducts")
    val returnVoidedProducts: Boolean = false,
    @get:JvmName("returnSubProducts")
    val returnSubProducts: Boolean = false,
    @get:JvmName("filterSensitiveData")
    val filterSensitiveData: Boolean = false,
)
