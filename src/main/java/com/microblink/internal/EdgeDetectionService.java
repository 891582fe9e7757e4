/*
 * Three operations over one bitmap: findEdges pairs the edges with a crop, detectEdges returns the
 * edges only, and edgesToRect turns found edges into a Rect for that bitmap.
 */
package com.microblink.internal;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.EdgeDetection;
import com.microblink.EdgesResult;

/**
 * Finds the receipt's edges in a bitmap through the native engine.
 */
interface EdgeDetectionService {

    @Nullable
    EdgesResult findEdges(@NonNull Bitmap bitmap);

    @NonNull
    Rect edgesToRect(@NonNull EdgeDetection edges, @NonNull Bitmap bitmap);

    @Nullable
    EdgeDetection detectEdges(@NonNull Bitmap bitmap);
}
