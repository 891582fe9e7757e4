// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The device the camera runs on: set up once with the app and a device id, and asked for CPU facts.
 */
public final class DeviceManager {

    @Nullable
    private static volatile Context context;
    @Nullable
    private static volatile String deviceId;

    private DeviceManager() {
    }

    public static void setup(@NonNull Context context, @NonNull String deviceId) {
        DeviceManager.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DeviceManager.deviceId = deviceId;
    }

    /** The preferred ABI as Android reports it (Build.SUPPORTED_ABIS), never the machine's. */
    @NonNull
    public static String getProcessorABI() {
        String[] abis = Build.SUPPORTED_ABIS;
        return abis != null && abis.length > 0 && abis[0] != null ? abis[0] : "";
    }

    /** The highest maximum frequency of the cores in kHz, from cpufreq; -1 when unknown. */
    public static long getMaxCPUFrequency() {
        long max = -1;
        for (int core = 0; core < getNumberOfCores(); core++) {
            File file = new File("/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq");
            try {
                max = Math.max(max, Long.parseLong(new String(Files.readAllBytes(file.toPath()),
                        StandardCharsets.US_ASCII).trim()));
            } catch (IOException | NumberFormatException | SecurityException ignored) {
                // this core doesn't tell its frequency
            }
        }
        return max;
    }

    public static int getNumberOfCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
