/*
 * Camera2 frame that forwards native initialisation, teardown and quality scoring to a shared
 * Camera object, passing the three YUV planes with their row and pixel strides. The native library
 * is loaded in the static block when the class is first initialised. The base class, fed from the
 * given pool, decides when these hooks run.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.camera2.frame.BaseCamera2Frame;
import com.microblink.camera.hardware.camera.camera2.frame.Camera2FramePool;

import java.nio.ByteBuffer;

public class Camera2Frame extends BaseCamera2Frame {

    @NonNull
    private final Camera camera;

    static {
        // Loads the native library once when the class is first initialised, ahead of any
        // forwarded call.
        NativeLibraryLoader.loadNativeLibrary();
    }

    public Camera2Frame(@NonNull Camera camera, @NonNull Camera2FramePool pool) {
        super(pool);

        this.camera = camera;
    }


    @Override
    protected void callNativeTerminate(long nativeState) {
        this.camera.terminateCamera2Frame(nativeState);
    }

    /**
     * Each plane goes to the Camera with its own row stride and pixel stride, and the native state
     * handle it returns is passed back to the base class.
     */
    @Override
    protected long callNativeInitialize(long nativeState, int width, int height, boolean rawLuminance,
                                        boolean blackIsZero, int orientation, float previewX, float previewY, float previewWidth,
                                        float previewHeight, ByteBuffer syPlane, int syRowStride, int syPixStride,
                                        ByteBuffer suPlane, int suRowStride, int suPixStride,
                                        ByteBuffer svPlane, int svRowStride, int svPixStride) {
        return this.camera.initializeCamera2Frame(nativeState, width, height, rawLuminance,
                blackIsZero, orientation,
                previewX,previewY,previewWidth, previewHeight,
                syPlane, syRowStride, syPixStride,
                suPlane, suRowStride, suPixStride,
                svPlane, svRowStride, svPixStride);
    }

    @Override
    protected double callNativeFrameQuality(long nativeState) {
        // Quality is read from the native state handle set up by the initialize hook.
        return this.camera.camera2FrameQuality(nativeState);
    }
}
