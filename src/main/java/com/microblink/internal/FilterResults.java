/*
 * Plain mutable holder of three public boolean flags and an optional, possibly null, edge
 * detection, with fields set directly.
 */
package com.microblink.internal;

import androidx.annotation.Nullable;

import com.microblink.EdgeDetection;

/********************************************************
 * Private API                                          *
 ********************************************************/
public final class FilterResults {

    public boolean blurry;
    public boolean screen;
    public boolean receipt;

    @Nullable public EdgeDetection edges;
}
