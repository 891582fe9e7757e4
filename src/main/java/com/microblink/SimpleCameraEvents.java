/*
 * Camera event listener whose callbacks only log. Each event becomes a debug line in
 * LogcatManager, errors are logged as exceptions, and no callback changes state or acts further.
 */
package com.microblink;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.microblink.camera.view.CameraEventsListener;
import com.microblink.logcat.LogcatManager;

class SimpleCameraEvents implements CameraEventsListener {

    public void onAutofocusFailed() {
        LogcatManager.event().debug(() -> "auto focus failed.");
    }

    /**
     * The focus rectangles are ignored, both here and when focus stops.
     */
    public void onAutofocusStarted(Rect[] rect) {
        LogcatManager.event().debug(() -> "auto focus started.");
    }

    public void onAutofocusStopped(Rect[] rect) {
        LogcatManager.event().debug(() -> "auto focus stopped.");
    }

    @Override
    public void onCameraPreviewStarted() {
        LogcatManager.event().debug(() -> "camera preview started.");
    }

    @Override
    public void onCameraPreviewStopped() {
        LogcatManager.event().debug(() -> "camera preview stopped.");
    }

    @Override
    public void onError(@NonNull Throwable exc) {
        LogcatManager.event().exception(() -> exc);
    }

    @Override
    public void onCameraPermissionDenied() {
        // Only logged; no permission request or retry follows from here.
        LogcatManager.event().debug(() -> "camera permission denied.");
    }
}
