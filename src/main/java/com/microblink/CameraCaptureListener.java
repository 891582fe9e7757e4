/*
 * Callback pair for one picture request: onCaptured carries the result, onException the reason no
 * picture was taken.
 */
package com.microblink;

import androidx.annotation.NonNull;

/**
 * Receives the picture taken by {@code RecognizerView.takePicture}, or
 * why none could be taken.
 */
public interface CameraCaptureListener {

    void onCaptured(@NonNull TakePictureResult result);

    void onException(@NonNull Throwable throwable);
}
