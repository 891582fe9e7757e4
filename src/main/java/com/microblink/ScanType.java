/*
 * Converts between each scan source and its string type, resolving blank or unrecognised names to
 * the default.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;

public enum ScanType {

    VIDEO_DEVICE("videodevice"),
    USER_DEVICE("userdevice");

    public static final ScanType DEFAULT = VIDEO_DEVICE;

    @NonNull
    private final String type;

    ScanType(@NonNull String type) {
        this.type = type;
    }

    @NonNull
    public static ScanType match(@Nullable String name) {
        if (StringUtils.isNullOrEmpty(name)) {
            return DEFAULT;
        }
        for (ScanType scanType : values()) {
            // Matching ignores case, so "UserDevice" resolves to USER_DEVICE.
            if (scanType.type.equalsIgnoreCase(name)) {
                return scanType;
            }
        }
        // An unknown name yields VIDEO_DEVICE instead of null or an exception.
        return DEFAULT;
    }

    @NonNull
    public String type() {
        return type;
    }
}
