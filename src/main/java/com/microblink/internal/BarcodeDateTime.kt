package com.microblink.internal

import androidx.annotation.Keep
import kotlin.jvm.JvmField

/**
 * Barcode date and time POJO structure
 *
 */
@Keep
class BarcodeDateTime {
  /**
   * Both are plain public fields with no accessors, and they default to empty strings, never null.
   */
  @JvmField
  var date = ""

  @JvmField
  var time = ""
}
