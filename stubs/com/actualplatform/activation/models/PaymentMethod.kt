// Stand-in for the optional activation client's result model: only what this SDK builds.
package com.actualplatform.activation.models

data class PaymentMethod(
    val paymentMethod: ConfidenceValue<String>?,
    val cardBrand: ConfidenceValue<String>?,
    val cardIssuer: ConfidenceValue<String>?,
    val amount: ConfidenceValue<Double>?
)
