// Stand-in for the optional activation client's result model: only what this SDK builds.
package com.actualplatform.activation.models

/**
 * A value read from a receipt and how sure the reading is.
 */
data class ConfidenceValue<T>(
    val value: T?,
    val confidence: Number?
)
