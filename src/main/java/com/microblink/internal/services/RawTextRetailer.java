/*
 * Gson model of a retailer-identification response. It holds two lists of classified items, one
 * under "channel" and one under "retailer", and either list is null when the response omits it.
 */
package com.microblink.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RawTextRetailer {

    @SerializedName("channel")
    private List<RawTextRetailerItem> channel;
    @SerializedName("retailer")
    private List<RawTextRetailerItem> retailer;

    /**
     * @return list of channel items
     */
    @Nullable
    public List<RawTextRetailerItem> channel() {
        return channel;
    }

    /**
     * @return list of retailer items
     */
    @Nullable
    public List<RawTextRetailerItem> retailer() {
        return retailer;
    }

    @Override
    public String toString() {
        // The label here is "IdentifiedRetailer", not the class name.
        return "IdentifiedRetailer{" +
                "channel=" + channel +
                ", retailer=" + retailer +
                '}';
    }
}
