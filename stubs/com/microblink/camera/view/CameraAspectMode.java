// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.view;

/**
 * How the camera picture is fitted to the preview: ASPECT_FILL covers the whole preview frame and
 * crops what falls outside it.
 */
public enum CameraAspectMode {
    ASPECT_FILL
}
