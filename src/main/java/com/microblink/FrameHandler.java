/*
 * A single-method interface; processImage must hand back a non-null frame result for the caller to
 * carry on with.
 */
package com.microblink;

import androidx.annotation.NonNull;

/**
 * Works on one camera frame result before it is enqueued, and returns it.
 */
interface FrameHandler {

    @NonNull
    CameraFrameResult processImage(@NonNull CameraFrameResult cameraFrameResult);
}
