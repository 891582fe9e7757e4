// Stand-in for the optional activation client's result model: only what this SDK builds.
package com.actualplatform.activation.models

data class AdditionalLine(
    val lineNumber: Int?,
    val type: ConfidenceValue<String>?,
    val text: ConfidenceValue<String>?
)
