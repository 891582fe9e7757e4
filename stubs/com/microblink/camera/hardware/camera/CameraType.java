// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera;

/**
 * Which of the device's cameras is open.
 */
public enum CameraType {
    CAMERA_BACKFACE,
    CAMERA_FRONTFACE
}
