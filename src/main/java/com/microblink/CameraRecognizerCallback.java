package com.microblink;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * recognizer callback with camera related events
 */
public interface CameraRecognizerCallback extends RecognizerCallback {

    /**
     * called to confirm a taken picture
     * @param file file of the taken picture
     */
    void onConfirmPicture(@NonNull File file);

    /**
     * called if user denied camera permission
     */
    void onPermissionDenied();

    /**
     * called when the camera preview has started
     */
    void onPreviewStarted();

    /**
     * called when the camera preview has stopped
     */
    void onPreviewStopped();

    /**
     * if exception is thrown
     */
    void onException(@NonNull Throwable t);
}
