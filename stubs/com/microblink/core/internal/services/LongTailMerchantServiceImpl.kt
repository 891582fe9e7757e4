// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services

import com.google.gson.annotations.SerializedName
import com.microblink.logcat.LogcatManager
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Asks the long-tail merchant service which merchant the receipt's details describe. Blocking.
 */
class LongTailMerchantServiceImpl {

    internal interface LongTailMerchantRemoteService {
        @POST("api/merchants/long_tail")
        fun merchant(@Body merchant: LongTailMerchant): Call<LongTailMerchantResult>
    }

    /**
     * The service's reply, or null when the call fails or is refused.
     */
    fun merchant(merchant: LongTailMerchant): LongTailMerchantResult? {
        return try {
            val response = ServiceGenerator.getInstance()
                .createService(LongTailMerchantRemoteService::class.java)
                .merchant(merchant)
                .execute()
            if (response.isSuccessful) response.body() else {
                LogcatManager.event().debug { ServiceUtils.errorMessage(response.errorBody()) }
                null
            }
        } catch (e: Exception) {
            LogcatManager.event().exception { e }
            null
        }
    }
}

/**
 * The long-tail lookup's reply.
 */
class LongTailMerchantResult {
    @SerializedName("success")
    private var success: Boolean = false

    @SerializedName("merchant_detection")
    private var merchantDetection: LongTailMerchantDetection? = null

    fun success(): Boolean = success

    fun merchantDetection(): LongTailMerchantDetection? = merchantDetection
}

/**
 * The merchant the long-tail lookup found.
 */
class LongTailMerchantDetection {
    @SerializedName("merchant_name")
    private var merchantName: String? = null

    fun merchantName(): String? = merchantName
}
