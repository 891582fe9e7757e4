// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera.frame;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.CameraDataFormat;
import com.microblink.camera.hardware.orientation.Orientation;

/**
 * One frame from the camera. Its pixels reach native code through a native part, made by
 * {@link #initializeNativePart(long)} and released by {@link #recycle()}, which also hands the
 * frame back to the camera for reuse.
 */
public interface ICameraFrame {

    void recycle();

    void setOrientation(@NonNull Orientation orientation);

    @NonNull
    Orientation getOrientation();

    /**
     * The part of the frame to process, relative to its size (0 to 1): its left, top, width and
     * height in the RectF's left, top, right and bottom fields.
     */
    void setVisiblePart(@NonNull RectF visiblePart);

    @NonNull
    RectF getVisiblePart();

    /**
     * Creates the native part over the frame's pixels, orientation and visible part.
     *
     * @return false when native code made none
     */
    boolean initializeNativePart(long nativeState);

    /**
     * The native part, or 0 if there is none.
     */
    long getNativeCameraFrame();

    int getWidth();

    int getHeight();

    @NonNull
    CameraDataFormat getFormat();

    long getFrameID();
}
