// Stand-in for the optional activation client's result model: only what this SDK builds.
package com.actualplatform.activation.models

data class Promotion(
    val slug: String?,
    val reward: Double?,
    val rewardCurrency: String?,
    val errorCode: Int?,
    val errorDescription: String?,
    val indexes: List<Int>?,
    val qualifications: List<List<String>>?,
    val qualifiedProducts: List<QualifiedProductList>?
)
