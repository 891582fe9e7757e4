// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * The body of the licence check: the app, its key and the device it runs on.
 */
public final class License {

    @SerializedName("name") private String name;
    @SerializedName("token") private String token;
    @SerializedName("type") private String type;
    @SerializedName("idfv") private String idfv;
    @SerializedName("os") private String os;
    @SerializedName("sdk_version") private String sdkVersion;
    @SerializedName("device_model") private String deviceModel;
    @SerializedName("device_name") private String deviceName;
    @SerializedName("manufacturer") private String manufacturer;
    @SerializedName("android_release") private String androidRelease;
    @SerializedName("api_level") private int apiLevel;
    @SerializedName("autofocus_supported") private boolean autofocusSupported;
    @SerializedName("camera_has_flash") private boolean cameraHasFlash;
    @SerializedName("screen_width") private int screenWidth;
    @SerializedName("screen_height") private int screenHeight;
    @SerializedName("processor_abi") private String processorABI;
    @SerializedName("max_cpu_frequency") private long maxCPUFrequency;
    @SerializedName("number_of_cores") private int numberOfCores;
    @SerializedName("cpu_power_index") private float cpuPowerIndex;

    private License() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private final License license = new License();

        private Builder() {
        }

        public Builder name(String name) { license.name = name; return this; }

        public Builder token(String token) { license.token = token; return this; }

        public Builder type(String type) { license.type = type; return this; }

        public Builder idfv(String idfv) { license.idfv = idfv; return this; }

        public Builder os(String os) { license.os = os; return this; }

        public Builder sdkVersion(String sdkVersion) { license.sdkVersion = sdkVersion; return this; }

        public Builder deviceModel(String deviceModel) { license.deviceModel = deviceModel; return this; }

        public Builder deviceName(String deviceName) { license.deviceName = deviceName; return this; }

        public Builder manufacturer(String manufacturer) { license.manufacturer = manufacturer; return this; }

        public Builder androidRelease(String androidRelease) { license.androidRelease = androidRelease; return this; }

        public Builder apiLevel(int apiLevel) { license.apiLevel = apiLevel; return this; }

        public Builder autofocusSupported(boolean autofocusSupported) { license.autofocusSupported = autofocusSupported; return this; }

        public Builder cameraHasFlash(boolean cameraHasFlash) { license.cameraHasFlash = cameraHasFlash; return this; }

        public Builder screenWidth(int screenWidth) { license.screenWidth = screenWidth; return this; }

        public Builder screenHeight(int screenHeight) { license.screenHeight = screenHeight; return this; }

        public Builder processorABI(String processorABI) { license.processorABI = processorABI; return this; }

        public Builder maxCPUFrequency(long maxCPUFrequency) { license.maxCPUFrequency = maxCPUFrequency; return this; }

        public Builder numberOfCores(int numberOfCores) { license.numberOfCores = numberOfCores; return this; }

        public Builder cpuPowerIndex(float cpuPowerIndex) { license.cpuPowerIndex = cpuPowerIndex; return this; }

        @NonNull
        public License build() {
            return license;
        }
    }
}
