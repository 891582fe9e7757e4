// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.view;

import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Events of the camera device behind a {@link BaseCameraView}.
 */
public interface CameraEventsListener {

    void onCameraPreviewStarted();

    void onCameraPreviewStopped();

    void onError(@NonNull Throwable exc);

    void onCameraPermissionDenied();

    void onAutofocusFailed();

    void onAutofocusStarted(Rect[] areas);

    void onAutofocusStopped(Rect[] areas);
}
