// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * The promotions service's reply, with the call that produced it: the request's fields, its URL
 * (id), the HTTP code and the duration in milliseconds.
 */
public class Promotions {

    @SerializedName("qualified")
    private List<PromotionResponse> qualified;
    @SerializedName("unqualified")
    private List<PromotionResponse> unqualified;
    @SerializedName("surveys")
    private List<SurveyResponse> surveys;

    transient Map<String, String> fields;
    transient String id;
    transient int code;
    transient long duration;

    @Nullable
    public List<PromotionResponse> qualified() {
        return qualified;
    }

    @Nullable
    public List<PromotionResponse> unqualified() {
        return unqualified;
    }

    @Nullable
    public List<SurveyResponse> surveys() {
        return surveys;
    }

    @Nullable
    public Map<String, String> fields() {
        return fields;
    }

    @Nullable
    public String id() {
        return id;
    }

    public int code() {
        return code;
    }

    public long duration() {
        return duration;
    }
}
