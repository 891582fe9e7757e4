/*
 * Holds one lookup result: three lists of Store records read from the suggestions, stores and
 * other_retailers keys, plus took kept as text.
 */
package com.microblink.internal.services.store;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreResult {

    @SerializedName("took")
    private String took;

    /**
     * The lists are package-private, unlike took, so this package can reach them without the
     * getters.
     */
    @SerializedName("suggestions")
    List<Store> suggestions;

    @SerializedName("stores")
    List<Store> stores;

    @SerializedName("other_retailers")
    List<Store> otherRetailers;

    /**
     * Returns the list Gson built, not a copy, or null when stores was missing.
     */
    public List<Store> getStores() {
        return stores;
    }

    public List<Store> getSuggestions() {
        return suggestions;
    }

    public List<Store> getOtherRetailers() {
        return otherRetailers;
    }

    @Override
    public @NonNull String toString() {
        return "StoreResult{" +
                "took='" + took + '\'' +
                ", suggestions=" + suggestions +
                ", stores=" + stores +
                ", otherRetailers=" + otherRetailers +
                '}';
    }
}
