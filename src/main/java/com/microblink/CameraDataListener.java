/*
 * Callback contract for camera processing to report bitmap results, failures and edge-detection
 * results.
 */
package com.microblink;

import androidx.annotation.NonNull;

interface CameraDataListener {

    void onCameraFrameResults(@NonNull BitmapResult result);
    void onCameraFrameException(@NonNull Exception exception);
    void onEdgeDetectionResults(@NonNull EdgeDetectionResult result);
}
