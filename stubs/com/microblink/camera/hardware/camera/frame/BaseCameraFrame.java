// Replacement for the maker's camera library: the part both camera frame kinds share.
package com.microblink.camera.hardware.camera.frame;

import android.graphics.Color;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.orientation.Orientation;

/**
 * A reusable camera frame: the camera loads a picture into it, the receiver makes its native part
 * and recycles it, which releases the native part and returns the frame to its pool.
 */
public abstract class BaseCameraFrame implements ICameraFrame {

    private long frameId;
    private int width;
    private int height;
    @NonNull
    private Orientation orientation = Orientation.ORIENTATION_UNKNOWN;
    @NonNull
    private RectF visiblePart = new RectF(0f, 0f, 1f, 1f);
    private long nativeFrame = 0L;
    private boolean inUse = false;

    /**
     * Loads a picture (ARGB pixels, row by row) taken with the device held in the given
     * orientation; the whole frame is visible until the receiver sets otherwise.
     */
    public final void load(@NonNull int[] argb, int width, int height, long frameId,
                           @NonNull Orientation orientation) {
        this.width = width;
        this.height = height;
        this.frameId = frameId;
        this.orientation = orientation;
        this.visiblePart = new RectF(0f, 0f, 1f, 1f);
        this.inUse = true;
        writePixels(argb, width, height);
    }

    /**
     * Stores the picture in the frame's own pixel format.
     */
    protected abstract void writePixels(@NonNull int[] argb, int width, int height);

    protected abstract long initializeNative(long nativeState, int orientationCode,
                                             float x, float y, float width, float height);

    protected abstract void callNativeTerminate(long nativeState);

    protected abstract double callNativeFrameQuality(long nativeState);

    /**
     * Gives the frame back to the pool it came from.
     */
    protected abstract void returnToPool();

    @Override
    public boolean initializeNativePart(long nativeState) {
        terminateNativePart();
        nativeFrame = initializeNative(nativeState, orientation.ordinal(),
                visiblePart.left, visiblePart.top, visiblePart.right, visiblePart.bottom);
        return nativeFrame != 0L;
    }

    private void terminateNativePart() {
        if (nativeFrame != 0L) {
            callNativeTerminate(nativeFrame);
            nativeFrame = 0L;
        }
    }

    @Override
    public long getNativeCameraFrame() {
        return nativeFrame;
    }

    @Override
    public void recycle() {
        terminateNativePart();
        if (inUse) {
            inUse = false;
            returnToPool();
        }
    }

    @Override
    public void setOrientation(@NonNull Orientation orientation) {
        this.orientation = orientation;
    }

    @NonNull
    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public void setVisiblePart(@NonNull RectF visiblePart) {
        this.visiblePart = new RectF(visiblePart);
    }

    @NonNull
    @Override
    public RectF getVisiblePart() {
        return visiblePart;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getFrameID() {
        return frameId;
    }

    // BT.601 video range, as camera YUV frames carry it.

    protected static byte luma(int argb) {
        return (byte) (((66 * Color.red(argb) + 129 * Color.green(argb) + 25 * Color.blue(argb) + 128) >> 8) + 16);
    }

    protected static byte chromaU(int argb) {
        return (byte) (((-38 * Color.red(argb) - 74 * Color.green(argb) + 112 * Color.blue(argb) + 128) >> 8) + 128);
    }

    protected static byte chromaV(int argb) {
        return (byte) (((112 * Color.red(argb) - 94 * Color.green(argb) - 18 * Color.blue(argb) + 128) >> 8) + 128);
    }
}
