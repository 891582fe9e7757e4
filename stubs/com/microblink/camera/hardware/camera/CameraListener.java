// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.frame.ICameraFrame;

/**
 * Receives the camera's frames. A preview frame is offered only when {@link #canReceiveFrame()}
 * says so (otherwise the camera drops it); the receiver must {@link ICameraFrame#recycle()} every
 * frame it gets.
 */
public interface CameraListener {

    boolean canReceiveFrame();

    void onCameraFrame(@NonNull ICameraFrame cameraFrame);

    void onHighResFrame(@NonNull ICameraFrame cameraFrame);
}
