/*
 * Selects which result queue a dispatcher uses and whether it runs asynchronously; queue() builds
 * a new queue from the type on every call.
 */
package com.microblink;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

final class DispatcherOptions {

    static final int BITMAP_QUEUE = 0;
    static final int CONTINUOUS_FRAME_QUEUE = 1;

    private final int type;

    /**
     * Defaults to synchronous; the async(boolean) setter returns this so calls can be chained.
     */
    private boolean async = false;

    public DispatcherOptions(@Type final int type) {
        this.type = type;
    }

    public boolean async() {
        return async;
    }

    public DispatcherOptions async(final boolean async) {
        this.async = async;
        return this;
    }

    public int type() {
        return type;
    }

    /** creates queue based on provided dispatcher options
     *
     * @return {@link CameraFrameQueue}
     */
    public CameraFrameQueue<BitmapResult> queue() {
        // BITMAP_QUEUE gives a BitmapQueue and CONTINUOUS_FRAME_QUEUE the blur-gated single-slot
        // CameraFrameResultsQueue; any other int, which @Type only flags at compile time, throws
        // here.
        switch (type) {
            case BITMAP_QUEUE:
                return new BitmapQueue();
            case CONTINUOUS_FRAME_QUEUE:
                return new CameraFrameResultsQueue();
            default:
                throw new IllegalArgumentException("Type not recognized");
        }
    }

    @Override
    public String toString() {
        return "DispatcherOptions{" +
                "type=" + type +
                ", async=" + async +
                '}';
    }

    @IntDef({BITMAP_QUEUE, CONTINUOUS_FRAME_QUEUE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
