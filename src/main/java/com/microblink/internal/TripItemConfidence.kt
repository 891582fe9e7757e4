/*
 * Holds two float confidence scores as public fields, both zero until set.
 */
package com.microblink.internal

import androidx.annotation.Keep
import kotlin.jvm.JvmField

/**
 * Keeps the class from being removed or renamed by code shrinking.
 */
@Keep
class TripItemConfidence {
    @JvmField
    var tripConfidence: Float = 0f

    @JvmField
    var itemConfidence: Float = 0f
}
