package com.microblink.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.ScanType;

public interface ScanSettingService {

    /**
     * @return null if the scan setting could not be fetched, else fetched value.
     */
    @Nullable
    ScanType scanType(@NonNull String version);

    /**
     * Persists the type so savedScanType can return it when a later fetch gives null.
     */
    void saveScanType(@NonNull ScanType scanType);

    @NonNull
    ScanType savedScanType();

    /**
     * @return directApi returns false if not set or failed to fetch
     */
    boolean directApi();
}
