/*
 * Static precondition checks made before SDK work: whether the SDK is initialized, whether the
 * internet and external-storage write permissions are granted, and whether float settings fall in
 * allowed ranges. Failures throw unchecked exceptions, except the internet check, which returns a
 * boolean.
 */
package com.microblink.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.microblink.BlinkReceiptSdk;
import com.microblink.SdkNotInitializedException;

import java.util.Objects;

public final class Validate {

    private static final String NO_WRITE_EXTERNAL_STORAGE_REASON = "No write external storage granted for the app, please add <uses-permission android:name=\"android.permission.WRITE_EXTERNAL_STORAGE\" /> to your AndroidManifest.xml.";

    private Validate() {
        throw new InstantiationError("Validate constructor can't be called!");
    }

    public static void throwIfSdkNotInitialized() {
        if (!BlinkReceiptSdk.initialized()) {
            throw new SdkNotInitializedException("The SDK has not been initialized, make sure to call BlinkReceiptSdk.initialize() first.");
        }
    }

    /**
     * A null context returns false rather than throwing.
     */
    public static boolean hasInternetPermissions(@NonNull final Context context) {
        if (context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Throws only when the permission is denied and throwIfNoPermissions is true; otherwise it
     * returns without reporting anything. A null context throws NullPointerException.
     */
    public static void hasWriteExternalStoragePermissions(@NonNull final Context context, boolean throwIfNoPermissions) {
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(context), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED && throwIfNoPermissions) {
            throw new IllegalStateException(NO_WRITE_EXTERNAL_STORAGE_REASON);
        }
    }

    public static void validateParamValues(final float value, @NonNull final String propName) {
        // Both bounds are inclusive, so 0f and 1.0f are accepted.
        if (value < 0f || value > 1.0f) {
            throw new IllegalArgumentException(propName + " must be between 0f and 1.0f");
        }
    }

    public static void validateParamPairs(final float start, final float end, @NonNull final String propName) {
        // Rejects a pair whose sum is more than 1, so 0.6 with 0.5 fails at 1.1, while 0.5 with
        // 0.5 passes.
        if (start + end > 1f) {
            throw new IllegalArgumentException("Start value and " + propName + " cannot be greater than 1");
        }
    }

    public static void validateScanRegion(final float value, @NonNull final String propName) {
        // Zero and negative values are rejected, and there is no upper bound.
        if (value <= 0) {
            throw new IllegalArgumentException(propName + " cannot be less than or equal to 0");
        }
    }

}
