/*
 * Turns an ABNResponse into a MerchantDetection by serializing the response to JSON with the
 * shared Gson instance and passing that JSON, together with the raw OCR lines held since
 * construction, to Sdk.abnLookup. When a merchant is found, it is tagged with the ABN source.
 * Serialization or lookup failures are logged and give null, as does a null or empty JSON string.
 */
package com.microblink.internal.merchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.internal.services.abn.ABNResponse;
import com.microblink.logcat.LogcatManager;

import java.util.List;

/**
 * Performs merchant detection from ABN results.
 */
public class ABNResultMapper implements MerchantDetectionMapper<ABNResponse> {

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
    public ABNResultMapper(@NonNull Sdk sdk, @NonNull List<String> rawResults) {
        this.sdk = sdk;
        this.rawResults = rawResults;
    }

    @Nullable
    @Override
    public MerchantDetection transform(@NonNull ABNResponse response) {
        try {
            String json = SerializationUtils.gson.toJson(response);
            // Guards the native lookup against a null or empty JSON string; the mapper returns
            // null without calling it.
            if (StringUtils.isNullOrEmpty(json)) {
                return null;
            }
            MerchantDetection detection = sdk.abnLookup(json, rawResults);
            // The detection may carry no merchantResult; only a present one gets its source set,
            // and the detection is returned either way.
            MerchantResult merchantResult = detection != null ? detection.merchantResult : null;
            if (merchantResult != null) {
                merchantResult.source = MerchantResult.ABN;
            }
            return detection;
        }
        catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "ABNResultMapper{" +
            "rawResults=" + rawResults +
            '}';
    }

}
