/*
 * Gson maps the JSON keys alias and title onto these private fields, which have getters and no
 * setters.
 */
package com.microblink.internal.services.yelp;

import com.google.gson.annotations.SerializedName;

public final class Category {

    @SerializedName("alias")
    private String alias;

    @SerializedName("title")
    private String title;

    public String alias() {
        return alias;
    }

    public String title() {
        return title;
    }

}
