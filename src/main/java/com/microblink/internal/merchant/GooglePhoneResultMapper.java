/*
 * Turns a GoogleLookupResponse into a MerchantDetection by serializing it to JSON with the shared
 * Gson instance and passing that JSON, together with the raw OCR lines held since construction, to
 * Sdk.googlePhoneResults. When a merchant is found, it is tagged with the GOOGLE source.
 * Serialization or lookup failures are logged and give null, as does a null or empty JSON string.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.internal.services.google.GoogleLookupResponse;
import com.microblink.logcat.LogcatManager;

import java.util.List;

public final class GooglePhoneResultMapper implements MerchantDetectionMapper<GoogleLookupResponse> {

    static {
        // Loaded at class initialization, before any transform call can reach the Sdk.
        NativeLibraryLoader.loadNativeLibrary();
    }

    /**
     * SDK instance.
     */
    @NonNull
    private final Sdk sdk;

    /**
     * Raw OCRed text.
     */
    @NonNull
    private final List<String> rawResults;

    /**
     * Creates mapper with the specific SDK reference and raw results.
     *
     * @param sdk        SDK instance.
     * @param rawResults Raw OCRed text.
     */
    public GooglePhoneResultMapper(@NonNull Sdk sdk, @NonNull List<String> rawResults) {
        this.sdk = sdk;
        this.rawResults = rawResults;
    }

    @Nullable
    @Override
    public MerchantDetection transform(@NonNull GoogleLookupResponse response) {
        try {
            String json = SerializationUtils.gson.toJson(response);
            // Guards the native call against a null or empty JSON string; the mapper returns null
            // without calling it.
            if (StringUtils.isNullOrEmpty(json)) {
                return null;
            }
            MerchantDetection detection = sdk.googlePhoneResults(json, rawResults);
            // The detection may carry no merchantResult; only a present one is tagged, and the
            // detection is returned either way.
            MerchantResult merchantResult = detection != null ? detection.merchantResult : null;
            if (merchantResult != null) {
                merchantResult.source = MerchantResult.GOOGLE;
            }
            return detection;
        }
        catch (Exception e) {
            // Any exception from serialization or the SDK is logged and reported to the caller as
            // a null detection.
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "GooglePhoneResultMapper{" +
            "rawResults=" + rawResults +
            '}';
    }

}
