/*
 * Fetches, stores and reads the scan setting, and reports whether direct scan is enabled. The
 * fetch sends the SDK version to a fixed scan-settings endpoint and matches the returned setting
 * string to a ScanType; a failed response or an exception yields null. The matched type's string
 * is kept in a named preference file under one key, and reading it back uses the default type's
 * string when nothing was stored, or DEFAULT when reading fails. The direct-API flag comes from
 * the Sdk, not from the scan settings response.
 */
package com.microblink.internal.services;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.ScanType;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.internal.Sdk;
import com.microblink.internal.Storage;
import com.microblink.logcat.LogcatManager;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public final class ScanSettingServiceImpl implements ScanSettingService {

    /**
     * Name of the preference file and the key under which the scan type string is stored.
     */
    private static final String NAME = "com.microblink.ScanTypes";
    private static final String SCAN_SETTING = "scanSetting";
    @NonNull
    private final Sdk sdk;
    @NonNull
    private final Context context;

    public ScanSettingServiceImpl(@NonNull Context context, @NonNull Sdk sdk) {
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.sdk = Objects.requireNonNull(sdk);
    }

    /**
     * fetches data from web service and return scan type
     *
     * @return null if the request failed, else the matched scan type.
     */
    @Nullable
    @Override
    public ScanType scanType(@NonNull String version) {
        try {
            LogcatManager.event()
                    .debug(() -> "Scan Setting SDK version: " + version);

            final ServiceGenerator serviceGenerator = ServiceGenerator.getInstance();
            final ScanSettingServices scanSettingServices = serviceGenerator.createService(ScanSettingServices.class);
            // The endpoint is fixed; only the version changes between calls.
            final Call<ScanSettings> call = scanSettingServices.scanType("https://licensing.scanner.example/api/licensees/scan_settings", version);

            final Response<ScanSettings> response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }

            ScanSettings scanSettings = response.body();
            // A missing body or setting passes null to ScanType.match, so the result for that case
            // depends on match.
            final String scanSetting = scanSettings != null ? scanSettings.scanSettings() : null;

            return ScanType.match(scanSetting);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        return null;
    }

    /**
     * save scan setting to shared preference using name @NAME and key @SCAN_SETTING
     */
    @SuppressLint("ApplySharedPref")
    @Override
    public void saveScanType(@NonNull ScanType scanType) {
        try {
            // commit writes before returning, unlike apply, which is why the lint warning is
            // suppressed. Callers reach this through the IO executor in ScanSettingRepository.
            Storage.get(context, NAME).edit()
                    .putString(SCAN_SETTING, scanType.type())
                    .commit();
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    /**
     * reads and return saved scan setting if exist other-wise return DEFAULT
     *
     * @return saved scan setting
     */
    @NonNull
    @Override
    public ScanType savedScanType() {
        try {
            // When nothing is stored, the default type's own string is what gets matched.
            return ScanType.match(Storage.get(context, NAME).getString(SCAN_SETTING,
                    ScanType.DEFAULT.type()));
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);

            return ScanType.DEFAULT;
        }
    }

    /**
     * @return whether direct scan is enabled in the SDK, false on failure
     */
    @Override
    public boolean directApi() {
        try {
            // Any exception from the Sdk is logged and the method returns false.
            return sdk.directScanEnabled();
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
        return false;
    }
}
