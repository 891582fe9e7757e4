/*
 * Converts a store lookup response into a merchant detection. It serializes the response to JSON
 * with Gson and passes it to the Sdk's phoneResults call, together with the request's city, state
 * and raw result lines. A missing city or state becomes an empty string and missing raw results
 * become an empty list, so none of these reach the call as null. Any returned merchant result is
 * tagged with the phone source. Any exception is logged and reported as null, and the static block
 * loads the native library when the class is initialized.
 */
package com.microblink.internal.phone;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.merchant.MerchantDetectionMapper;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.internal.services.store.StoreLookUpResponse;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.Objects;

@SuppressWarnings("ALL")
// maps a store lookup response to a merchant detection using the native phone results
public class PhoneResultMapper implements MerchantDetectionMapper<StoreLookUpResponse> {

    @NonNull
    private final Sdk sdk;
    @NonNull
    private final StoreLookupRequest request;

    public PhoneResultMapper(@NonNull Sdk sdk, @NonNull StoreLookupRequest request) {
        this.sdk = sdk;
        this.request = request;
    }

    @Nullable
    @Override
    public MerchantDetection transform(@NonNull StoreLookUpResponse response) {

        try {
            String json = SerializationUtils.gson.toJson(response);
            // An empty serialization leaves nothing to look up, so the method stops with null
            // before calling the Sdk.
            if (StringUtils.isNullOrEmpty(json)) {
                return null;
            }
            String city = null;
            String state = null;
            ArrayList<String> rawResults = null;

            if (!StringUtils.isNullOrEmpty(request.city())) {
                city = request.city();
            } else {
                city = "";
            }

            if (!StringUtils.isNullOrEmpty(request.state())) {
                state = request.state();
            } else {
                state = "";
            }

            if (!CollectionUtils.isNullOrEmpty(request.rawResults())) {
                rawResults = request.rawResults();
            } else {
                rawResults = CollectionUtils.newArrayList();
            }

            // The requireNonNull checks always pass here, because city and state were each set to
            // either a non-empty request value or "".
            MerchantDetection detection = sdk.phoneResults(json, rawResults, Objects.requireNonNull(city), Objects.requireNonNull(state));
            {
                MerchantResult result = detection != null ? detection.merchantResult : null;
                // Records that the merchant came from the phone lookup; a null detection or a
                // detection without a result is returned unchanged.
                if (result != null) {
                    result.source = MerchantResult.PHONE;
                }
            }

            return detection;
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        return null;
    }

    static {
        // Runs once when the class is initialized, so the library is loaded before transform can
        // first run.
        NativeLibraryLoader.loadNativeLibrary();
    }

    @NonNull
    @Override
    public String toString() {
        return "PhoneResultMapper{" +
                "request=" + request +
                '}';
    }
}
