// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/** A survey the receipt qualified for. */
public class SurveyResponse {

    @SerializedName("slug")
    private String slug;

    @Nullable
    public String slug() {
        return slug;
    }
}
