/*
 * Thin front over an EdgeDetectionServiceImpl built from the given Sdk; both methods pass the
 * bitmap straight through and return the service's result unchanged.
 */
package com.microblink.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.EdgeDetection;
import com.microblink.EdgesResult;

/**
 * Entry point to edge detection for the recognizer, the frame handlers and the resolution
 * processor.
 */
public final class EdgeDetectionRepository {

    @NonNull
    private final EdgeDetectionService service;

    public EdgeDetectionRepository(@NonNull Sdk sdk) {
        // Each repository builds its own service from the Sdk it is given.
        this.service = new EdgeDetectionServiceImpl(sdk);
    }

    /**
     * @return the edges and the bitmap cropped to them, or null when no edges were detected
     */
    @Nullable
    public EdgesResult findEdges(@NonNull Bitmap bitmap) {
        return service.findEdges(bitmap);
    }

    /**
     * @return the detected edges in the bitmap's pixels, or null when none were detected
     */
    @Nullable
    public EdgeDetection detectEdges(@NonNull Bitmap bitmap) {
        return service.detectEdges(bitmap);
    }
}
