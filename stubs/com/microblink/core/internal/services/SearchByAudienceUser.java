// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The promotions offered to a user: those targeted at them, and those open to all. */
public class SearchByAudienceUser {

    @SerializedName("targeted")
    private List<PromoInfo> targeted;

    @SerializedName("untargeted")
    private List<PromoInfo> untargeted;

    @Nullable
    public List<PromoInfo> targeted() {
        return targeted;
    }

    @Nullable
    public List<PromoInfo> untargeted() {
        return untargeted;
    }
}
