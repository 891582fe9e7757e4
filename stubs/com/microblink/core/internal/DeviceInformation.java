// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/**
 * Facts about the device sent with the licence check.
 */
public final class DeviceInformation {

    private final String deviceModel = Build.MODEL;
    private final String deviceName = Build.DEVICE;
    private final String manufacturer = Build.MANUFACTURER;
    private final String androidRelease = Build.VERSION.RELEASE;
    private final int apiLevel = Build.VERSION.SDK_INT;
    private final boolean autofocusSupported;
    private final boolean cameraHasFlash;
    private final int screenWidth;
    private final int screenHeight;

    public DeviceInformation(@NonNull Context context) {
        PackageManager packageManager = context.getPackageManager();
        autofocusSupported = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
        cameraHasFlash = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getAndroidRelease() {
        return androidRelease;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public boolean isAutofocusSupported() {
        return autofocusSupported;
    }

    public boolean isCameraHasFlash() {
        return cameraHasFlash;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
