/*
 * Static entry point that forwards device setup to DeviceManager, with an overload that supplies a
 * fixed default identifier when the caller has none.
 */
package com.microblink.internal;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.microblink.camera.hardware.DeviceManager;

/********************************************************
 * Private API                                          *
 ********************************************************/
@Keep
public final class DeviceConfiguration {

    private DeviceConfiguration() {
    }

    public static void setup(@NonNull final Context context) {
        // Falls back to a constant device id string.
        setup(context, "microblink");
    }

    public static void setup(@NonNull final Context context, @NonNull final String deviceId) {
        DeviceManager.setup(context, deviceId);
    }
}
