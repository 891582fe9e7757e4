// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera.camera2.frame;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.CameraDataFormat;
import com.microblink.camera.hardware.camera.frame.BaseCameraFrame;

import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * A Camera2 frame: three direct YUV 4:2:0 planes, a full-size luma plane and quarter-size U and V
 * planes, each with its row and pixel stride.
 */
public abstract class BaseCamera2Frame extends BaseCameraFrame {

    @NonNull
    private final Camera2FramePool pool;

    private ByteBuffer yPlane = ByteBuffer.allocateDirect(0);
    private ByteBuffer uPlane = ByteBuffer.allocateDirect(0);
    private ByteBuffer vPlane = ByteBuffer.allocateDirect(0);

    protected BaseCamera2Frame(@NonNull Camera2FramePool pool) {
        this.pool = Objects.requireNonNull(pool);
    }

    protected abstract long callNativeInitialize(long nativeState, int width, int height, boolean rawLuminance,
                                                 boolean blackIsZero, int orientation, float previewX, float previewY,
                                                 float previewWidth, float previewHeight,
                                                 ByteBuffer syPlane, int syRowStride, int syPixStride,
                                                 ByteBuffer suPlane, int suRowStride, int suPixStride,
                                                 ByteBuffer svPlane, int svRowStride, int svPixStride);

    /**
     * This stub fills the three planes in software from ARGB pixels, while Camera2 frames take
     * their planes from the camera's image.
     */
    @Override
    protected void writePixels(@NonNull int[] argb, int width, int height) {
        if (yPlane.capacity() != width * height) {
            yPlane = ByteBuffer.allocateDirect(width * height);
            uPlane = ByteBuffer.allocateDirect(width * height / 4);
            vPlane = ByteBuffer.allocateDirect(width * height / 4);
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                yPlane.put(y * width + x, luma(pixel));
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int at = (y / 2) * (width / 2) + x / 2;
                    uPlane.put(at, chromaU(pixel));
                    vPlane.put(at, chromaV(pixel));
                }
            }
        }
    }

    /**
     * Strides are fixed here: the row stride is the width, or half of it for U and V, and the
     * pixel stride is 1. Camera2 image planes report their own strides instead.
     */
    @Override
    protected long initializeNative(long nativeState, int orientationCode,
                                    float x, float y, float width, float height) {
        // The planes hold full YUV (not luminance only) in which 0 is black.
        int frameWidth = getWidth();
        return callNativeInitialize(nativeState, frameWidth, getHeight(), false, true, orientationCode,
                x, y, width, height,
                yPlane, frameWidth, 1,
                uPlane, frameWidth / 2, 1,
                vPlane, frameWidth / 2, 1);
    }

    @Override
    protected void returnToPool() {
        pool.release(this);
    }

    @NonNull
    @Override
    public CameraDataFormat getFormat() {
        return CameraDataFormat.MULTI_PLANAR_YUV_420_888;
    }
}
