// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera.camera1.frame;

import androidx.annotation.Nullable;

import java.util.ArrayDeque;

/**
 * The Camera1 preview buffers that are free for the camera to fill.
 */
public final class Camera1PreviewFramePool {

    private final ArrayDeque<BaseCamera1PreviewFrame> free = new ArrayDeque<>();

    /**
     * A recycled frame, or null when every frame is still held by a receiver.
     */
    @Nullable
    public synchronized BaseCamera1PreviewFrame acquire() {
        return free.poll();
    }

    synchronized void release(BaseCamera1PreviewFrame frame) {
        free.push(frame);
    }
}
