/*
 * Frame factory that builds Camera1 and Camera2 frames, both tied to the one Camera held here.
 * Camera1 frames also get the size, format, pool and manager; Camera2 frames get only the pool. A
 * null Camera fails at construction rather than when the first frame is made.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.camera1.Camera1Manager;
import com.microblink.camera.hardware.camera.camera1.frame.BaseCamera1PreviewFrame;
import com.microblink.camera.hardware.camera.camera1.frame.Camera1PreviewFramePool;
import com.microblink.camera.hardware.camera.camera2.frame.BaseCamera2Frame;
import com.microblink.camera.hardware.camera.camera2.frame.Camera2FramePool;
import com.microblink.camera.hardware.camera.frame.CameraFrameFactory;

import java.util.Objects;

public final class CameraRecognizerFactory implements CameraFrameFactory {

    @NonNull
    private final Camera camera;

    public CameraRecognizerFactory(@NonNull Camera camera) {
        this.camera = Objects.requireNonNull(camera);
    }

    @NonNull
    @Override
    public BaseCamera1PreviewFrame createCamera1Frame(int width, int height, int format,
                                                      @NonNull Camera1PreviewFramePool pool,
                                                      Camera1Manager camera1Manager) {
        // Every Camera1 frame made here shares the same Camera instance for its native calls.
        return new Camera1Frame(camera, width, height, format, pool, camera1Manager);
    }

    @NonNull
    @Override
    public BaseCamera2Frame createCamera2Frame(@NonNull Camera2FramePool pool) {
        // Camera2 frames share the same Camera and take their sizes from the pool rather than from
        // arguments.
        return new Camera2Frame(camera, pool);
    }
}
