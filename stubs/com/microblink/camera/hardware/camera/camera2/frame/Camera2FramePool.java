// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera.camera2.frame;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.frame.CameraFrameFactory;
import com.microblink.camera.hardware.camera.frame.ICameraFrame;
import com.microblink.camera.hardware.orientation.Orientation;

import java.util.ArrayDeque;
import java.util.Objects;

/**
 * The Camera2 frames of an open preview: fills a recycled frame, or a new one from the factory
 * when every frame is still held by a receiver.
 */
public final class Camera2FramePool {

    @NonNull
    private final CameraFrameFactory factory;
    private final ArrayDeque<BaseCamera2Frame> free = new ArrayDeque<>();

    public Camera2FramePool(@NonNull CameraFrameFactory factory) {
        this.factory = Objects.requireNonNull(factory);
    }

    @NonNull
    public ICameraFrame previewFrame(@NonNull int[] argb, int width, int height, long frameId,
                                     @NonNull Orientation orientation) {
        BaseCamera2Frame frame;
        synchronized (this) {
            frame = free.poll();
        }
        if (frame == null) {
            frame = factory.createCamera2Frame(this);
        }
        frame.load(argb, width, height, frameId, orientation);
        return frame;
    }

    synchronized void release(BaseCamera2Frame frame) {
        free.push(frame);
    }
}
