/*
 * Gson model of the scan-settings response: a success flag, the setting string under
 * "scan_settings", and a direct-API flag under "direct_api". Both booleans stay false when their
 * keys are absent, and ScanSettingServiceImpl reads only the setting string.
 */
package com.microblink.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public final class ScanSettings {
    @SerializedName("success")
    private boolean success;
    @SerializedName("scan_settings")
    private String scanSettings;
    @SerializedName("direct_api")
    private boolean directApi;

    /**
     * @return whether direct api is enabled
     */
    public boolean directApi() {
        return directApi;
    }

    public boolean success() {
        return success;
    }

    @Nullable
    public String scanSettings() {
        return scanSettings;
    }

    @NonNull
    @Override
    public String toString() {
        return "ScanSettings{" +
                "success=" + success +
                ", scanSettings='" + scanSettings + '\'' +
                ", directApi=" + directApi +
                '}';
    }
}
