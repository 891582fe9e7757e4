// Stand-in for the optional activation client's result model: only what this SDK builds.
package com.actualplatform.activation.models

/**
 * A product of the receipt, by [index], and the promotion groups it qualifies for.
 */
data class QualifiedProductList(
    val index: Int?,
    val groups: List<String>?
)
