/*
 * Immutable record of a merchant entry with an integer banner id and an optional name, channel and
 * fuel banner id; the fuel banner id is kept as text and parsed to an int on demand.
 */
package com.microblink;

import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;
import com.microblink.logcat.LogcatManager;

public final class CsvMerchant {

    @Nullable
    private final String fuelBannerId;

    private final int bannerId;

    @Nullable
    private final String friendlyName;

    @Nullable
    private final String channel;

    /**
     * No validation is done; nulls are stored as given and toString prints them as null.
     */
    public CsvMerchant(int bannerId, @Nullable String friendlyName, @Nullable String channel, @Nullable String fuelBannerId) {
        this.bannerId = bannerId;
        this.friendlyName = friendlyName;
        this.channel = channel;
        this.fuelBannerId = fuelBannerId;
    }

    @Nullable
    public String fuelBannerId() {
        return fuelBannerId;
    }

    /** safely parses fuel banner id to integer
     *
     * @return int if fuel banner id is not null or empty and is parsable, otherwise -1.
     */
    public int fuelBannerIdAsInt() {
        try {
            // Null or empty returns -1 without parsing; text such as "12a" makes parseInt throw
            // NumberFormatException, which is logged, and -1 is returned after the catch.
            return StringUtils.isNullOrEmpty(fuelBannerId) ? -1 : Integer.parseInt(fuelBannerId);
        } catch (Exception exception) {
            LogcatManager.event().exception(() -> exception);
        }

        return -1;
    }

    public int bannerId() {
        return bannerId;
    }

    @Nullable
    public String friendlyName() {
        return friendlyName;
    }

    @Nullable
    public String channel() {
        return channel;
    }

    @Override
    public String toString() {
        return "CsvMerchant{" +
                "bannerId=" + bannerId +
                ", friendlyName='" + friendlyName + '\'' +
                ", channel='" + channel + '\'' +
                ", fuelBannerId='" + fuelBannerId + '\'' +
                '}';
    }
}
