// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera;

/**
 * Settings a camera view applies when it opens the camera.
 */
public class CameraSettings {

    private boolean preferCamera1ForSamsungDevices = true;

    private int minAllowedVideoResolution = 0;

    /**
     * On Samsung devices, use the Camera1 API instead of Camera2.
     */
    public void setPreferCamera1ForSamsungDevices(boolean preferCamera1ForSamsungDevices) {
        this.preferCamera1ForSamsungDevices = preferCamera1ForSamsungDevices;
    }

    public boolean preferCamera1ForSamsungDevices() {
        return preferCamera1ForSamsungDevices;
    }

    /**
     * The fewest pixels (width times height) a preview frame may have.
     */
    public void setMinAllowedVideoResolution(int minAllowedVideoResolution) {
        this.minAllowedVideoResolution = minAllowedVideoResolution;
    }

    public int minAllowedVideoResolution() {
        return minAllowedVideoResolution;
    }
}
