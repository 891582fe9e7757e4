// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera;

/**
 * Pixel layout of a camera frame: Camera1 preview frames are NV21 (a luma plane followed by
 * interleaved V and U), Camera2 frames are three YUV 4:2:0 planes with their own strides.
 */
public enum CameraDataFormat {
    YUV_NV21,
    MULTI_PLANAR_YUV_420_888
}
