/*
 * Gson-mapped description of one photo of a place: its pixel height and width, the attribution
 * strings that come with it, and a reference string that identifies it. Fields are filled only by
 * deserialization and exposed through getters alone.
 */
package com.microblink.internal.services.google;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Photo {

    /**
     * The height of the image.
     */
    @SerializedName("height")
    private long height;


    /**
     * Maps the JSON html_attributions array, and stays null when a response omits that key,
     * because Gson leaves unmatched fields at their defaults.
     */
    @SerializedName("html_attributions")
    private List<String> htmlAttrs;

    /**
     * A string used to identify the photo.
     */
    @SerializedName("photo_reference")
    private String photoReference;

    /**
     * The width of the image.
     */
    @SerializedName("width")
    private long width;

    public long height() {
        return height;
    }

    public List<String> htmlAttrs() {
        return htmlAttrs;
    }

    public String photoReference() {
        return photoReference;
    }

    public long width() {
        return width;
    }

    @Override
    public String toString() {
        return "Photo{" +
                "height=" + height +
                ", htmlAttrs=" + htmlAttrs +
                ", photoReference='" + photoReference + '\'' +
                ", width=" + width +
                '}';
    }
}
