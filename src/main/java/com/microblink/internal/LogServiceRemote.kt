/*
 * A Retrofit declaration of a form-encoded POST. Each parameter becomes a field named with the
 * log[0] prefix, so one request always carries a single entry at index 0, and the response body
 * comes back as a String.
 */
package com.microblink.internal

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LogServiceRemote {

    @FormUrlEncoded
    @POST("https://licensing.example/api/debugs/linux_scan_logs")
    suspend fun linux(
        @Field("log[0]blink_receipt_id") blinkReceiptId: String,
        @Field("log[0]request") request: String,
        @Field("log[0]response") response: String,
        @Field("log[0]status_code") statusCode: Int,
        @Field("log[0]duration") duration: Long,
        @Field("log[0]frame_idx") frameIdx: Int,
        @Field("log[0]file_size") fileSize: Long
    ): String
}
