// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera.camera1.frame;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.CameraDataFormat;
import com.microblink.camera.hardware.camera.camera1.Camera1Manager;
import com.microblink.camera.hardware.camera.frame.BaseCameraFrame;

import java.util.Objects;

/**
 * A Camera1 preview frame: one NV21 buffer (the luma plane, then V and U interleaved for each
 * 2x2 block of pixels).
 */
public abstract class BaseCamera1PreviewFrame extends BaseCameraFrame {

    @NonNull
    private final Camera1PreviewFramePool pool;

    @NonNull
    private byte[] data;

    protected BaseCamera1PreviewFrame(int width, int height, int format,
                                      @NonNull Camera1PreviewFramePool pool,
                                      @NonNull Camera1Manager manager) {
        if (format != ImageFormat.NV21) {
            throw new IllegalArgumentException("Camera1 preview frames are NV21, not format " + format);
        }
        this.pool = Objects.requireNonNull(pool);
        Objects.requireNonNull(manager);
        this.data = new byte[width * height * 3 / 2];
    }

    protected abstract long callNativeInitialize(long nativeState, int width, int height, byte[] data,
                                                 boolean rawLuminance, boolean blackIsZero, int orientation,
                                                 float previewX, float previewY, float previewWidth,
                                                 float previewHeight);

    /**
     * In this stub the NV21 buffer is computed in software from ARGB pixels, and each 2x2 block
     * takes its chroma from its top-left pixel. With the Camera1 API, NV21 preview bytes come
     * straight from the device camera.
     */
    @Override
    protected void writePixels(@NonNull int[] argb, int width, int height) {
        int chroma = width * height;
        if (data.length != chroma * 3 / 2) {
            data = new byte[chroma * 3 / 2];
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = argb[y * width + x];
                data[y * width + x] = luma(pixel);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int at = chroma + (y / 2) * width + x;
                    data[at] = chromaV(pixel);
                    data[at + 1] = chromaU(pixel);
                }
            }
        }
    }

    @Override
    protected long initializeNative(long nativeState, int orientationCode,
                                    float x, float y, float width, float height) {
        // The buffer holds full YUV (not luminance only) in which 0 is black.
        return callNativeInitialize(nativeState, getWidth(), getHeight(), data, false, true,
                orientationCode, x, y, width, height);
    }

    @Override
    protected void returnToPool() {
        pool.release(this);
    }

    @NonNull
    @Override
    public CameraDataFormat getFormat() {
        return CameraDataFormat.YUV_NV21;
    }
}
