/*
 * Gson model of one identified retailer item. It holds a class label read from the "class" key and
 * a score read from "confidence"; the score stays 0 when that key is absent.
 */
package com.microblink.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class RawTextRetailerItem {

    /**
     * The field cannot be named class because that is a Java keyword; the annotation maps the JSON
     * "class" key onto it.
     */
    @SerializedName("class")
    private String itemClass;
    @SerializedName("confidence")
    private float confidence;

    /**
     * @return item class. This method may return null
     */
    @Nullable
    public String itemClass() {
        return itemClass;
    }

    /**
     * @return item confidence
     */
    public float confidence() {
        return confidence;
    }

    @Override
    public String toString() {
        return "IdentifiedRetailerItem{" +
                "itemClass='" + itemClass + '\'' +
                ", confidence=" + confidence +
                '}';
    }
}
