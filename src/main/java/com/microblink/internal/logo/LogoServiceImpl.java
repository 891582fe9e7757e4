/*
 * Implements the logo service by forwarding the three name lookups to the LegacyMerchantManager
 * singleton and bitmap detection to the Sdk instance given at construction. Detection turns both a
 * null SDK result and any exception into an empty list, so callers only need to check for
 * emptiness.
 */
package com.microblink.internal.logo;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.LegacyMerchantManager;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.internal.LogoResult;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;

/**
 * Java implementation of {@link LogoService}.
 */
final class LogoServiceImpl implements LogoService {

    static {
        // Runs once, when the class is first initialized, so the native library is loaded before
        // the constructor or any method can run.
        NativeLibraryLoader.loadNativeLibrary();
    }

    /**
     * SDK ref.
     */
    @NonNull
    private final Sdk sdk;

    /**
     * Creates logo service with the specific SDK.
     *
     * @param sdk SDK instance.
     */
    public LogoServiceImpl(@NonNull Sdk sdk) {
        this.sdk = sdk;
    }

    @Nullable
    @Override
    public String friendlyName(@NonNull String name) {
        return LegacyMerchantManager.getInstance().friendlyName(name);
    }

    @Override
    public int bannerId(@NonNull String name) {
        return LegacyMerchantManager.getInstance().bannerId(name);
    }

    @NonNull
    @Override
    public ArrayList<LogoResult> detection(@NonNull Bitmap bmp) {
        try {
            ArrayList<LogoResult> results = sdk.logoDetection(bmp);
            // A null from the SDK becomes a fresh empty list to keep the @NonNull contract on
            // detection.
            if (results == null) {
                return CollectionUtils.newArrayList();
            }
            else {
                return results;
            }
        }
        catch (Exception e) {
            // Failures are logged rather than rethrown, and the caller sees the same empty list as
            // for no detections.
            LogcatManager.event().exception(() -> e);
            return CollectionUtils.newArrayList();
        }
    }

    @Override
    public String channel(String name) {
        return LegacyMerchantManager.getInstance().channel(name);
    }

}
