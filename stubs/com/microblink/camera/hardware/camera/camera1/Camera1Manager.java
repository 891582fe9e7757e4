// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera.camera1;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.camera1.frame.BaseCamera1PreviewFrame;
import com.microblink.camera.hardware.camera.camera1.frame.Camera1PreviewFramePool;
import com.microblink.camera.hardware.camera.frame.CameraFrameFactory;
import com.microblink.camera.hardware.camera.frame.ICameraFrame;
import com.microblink.camera.hardware.orientation.Orientation;

import java.util.Objects;

/**
 * An open Camera1 preview of a fixed size: fills NV21 preview buffers, reusing recycled ones.
 */
public final class Camera1Manager {

    @NonNull
    private final CameraFrameFactory factory;
    private final int width;
    private final int height;
    private final Camera1PreviewFramePool pool = new Camera1PreviewFramePool();

    public Camera1Manager(@NonNull CameraFrameFactory factory, int width, int height) {
        this.factory = Objects.requireNonNull(factory);
        this.width = width;
        this.height = height;
    }

    /**
     * This stub builds each preview frame from ARGB pixels the caller passes in, while a Camera1
     * preview gets its NV21 bytes from the device camera.
     */
    @NonNull
    public ICameraFrame previewFrame(@NonNull int[] argb, long frameId, @NonNull Orientation orientation) {
        BaseCamera1PreviewFrame frame = pool.acquire();
        if (frame == null) {
            frame = factory.createCamera1Frame(width, height, ImageFormat.NV21, pool, this);
        }
        frame.load(argb, width, height, frameId, orientation);
        return frame;
    }
}
