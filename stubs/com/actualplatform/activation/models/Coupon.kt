// Stand-in for the optional activation client's result model: only what this SDK builds.
package com.actualplatform.activation.models

/**
 * [type] is the coupon kind as a number.
 */
data class Coupon(
    val type: Int?,
    val amount: ConfidenceValue<Double>?,
    val description: ConfidenceValue<String>?,
    val productNumber: ConfidenceValue<String>?,
    val relatedProductIndex: Int?
)
