// Stand-in for the optional activation client's result model: only what this SDK builds.
package com.actualplatform.activation.models

data class Shipment(
    val status: String?,
    val products: List<Product>?
)
