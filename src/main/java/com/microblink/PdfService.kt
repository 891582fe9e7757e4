/*
 * Suspending recognition of one PdfFrame into ScanResults, which may be null.
 */
package com.microblink

import com.microblink.core.ScanResults

interface PdfService {
    suspend fun recognize(frame: PdfFrame): ScanResults?
}
