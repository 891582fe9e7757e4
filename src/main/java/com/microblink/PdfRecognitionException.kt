/*
 * Message-only exception, marked @Keep so code shrinking leaves it in place.
 */
package com.microblink

import androidx.annotation.Keep

@Keep
public class PdfRecognitionException(message: String) : Exception(message)
