/*
 * Contract for suspending barcode recognition of a bitmap at a rotation.
 */
package com.microblink.internal

import android.graphics.Bitmap
import com.microblink.BarcodeResults

interface BarcodeService {
	suspend fun recognize(bitmap: Bitmap, rotationDegree: Int): BarcodeResults
}
