/*
 * Retrofit contract for the cloud OCR upload. The caller gives the full URL, the image as a
 * ready-made multipart part and every other value as a named text part. The reply body is returned
 * unparsed as a string.
 */
package com.microblink.internal.services.linux;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

/**
 * Cloud OCR: one frame and its metadata as a multipart request, the parsed receipt as a JSON
 * string. The parts follow the order in which LinuxServiceImpl passes them.
 */
public interface LinuxRemoteService {

    @Multipart
    @POST
    Call<String> recognize(
            @Url String url,
            @Part MultipartBody.Part image,
            @Part("blink_receipt_id") RequestBody blinkReceiptId,
            @Part("frame_idx") RequestBody frameIndex,
            @Part("sdk_version") RequestBody sdkVersion,
            @Part("token") RequestBody token,
            @Part("country_code") RequestBody countryCode,
            @Part("package_name") RequestBody packageName,
            @Part("google_vision_only") RequestBody googleVisionOnly,
            @Part("banner_id") RequestBody bannerId
    );
}
