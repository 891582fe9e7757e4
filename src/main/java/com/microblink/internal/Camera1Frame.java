/*
 * Camera1 preview frame whose native setup, teardown and quality scoring are forwarded to a shared
 * Camera object. The static block loads the native library when the class is first initialised,
 * before any forwarded call can run. The base class decides when these hooks are called.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.camera1.Camera1Manager;
import com.microblink.camera.hardware.camera.camera1.frame.BaseCamera1PreviewFrame;
import com.microblink.camera.hardware.camera.camera1.frame.Camera1PreviewFramePool;

public class Camera1Frame extends BaseCamera1PreviewFrame {

    @NonNull
    private final Camera camera;

    static {
        // Runs once per class load, so the native library is loaded before any instance can reach
        // the forwarded calls.
        NativeLibraryLoader.loadNativeLibrary();
    }

    public Camera1Frame(@NonNull Camera camera, int width, int height, int format,
                        @NonNull Camera1PreviewFramePool pool, @NonNull Camera1Manager manager) {
        super(width, height, format, pool, manager);

        this.camera = camera;
    }

    @Override
    protected void callNativeTerminate(long nativeState) {
        this.camera.terminateCamera1Frame(nativeState);
    }

    /**
     * Hands the whole preview byte array plus the preview rectangle to the Camera and returns the
     * native state handle it gives back.
     */
    @Override
    protected long callNativeInitialize(long nativeState, int width, int height, byte[] data,
                                        boolean rawLuminance, boolean blackIsZero, int orientation,
                                        float previewX, float previewY, float previewWidth,
                                        float previewHeight) {
        return this.camera.initializeCamera1Frame(nativeState, width, height, data, rawLuminance,
                blackIsZero, orientation, previewX, previewY, previewWidth, previewHeight);
    }

    @Override
    protected double callNativeFrameQuality(long nativeState) {
        // Frame quality is read from the native state handle set up by the initialize hook.
        return this.camera.camera1FrameQuality(nativeState);
    }
}
