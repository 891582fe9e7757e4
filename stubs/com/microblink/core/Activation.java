// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * A promotion activation (PVP) of the licensee, as the activations service lists it.
 */
public final class Activation {

    @SerializedName("slug")
    @Nullable
    private String slug;

    /** The slug of the promotion this activation belongs to. */
    @Nullable
    public String slug() {
        return slug;
    }
}
