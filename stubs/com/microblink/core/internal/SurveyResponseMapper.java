// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.services.SurveyResponse;

import java.util.ArrayList;
import java.util.List;

/** The slugs of the surveys a receipt qualified for. */
public class SurveyResponseMapper {

    @NonNull
    public List<String> map(@Nullable List<SurveyResponse> surveys) {
        List<String> slugs = new ArrayList<>();
        if (surveys != null) {
            for (SurveyResponse survey : surveys) {
                if (survey != null && !StringUtils.isNullOrEmpty(survey.slug())) {
                    slugs.add(survey.slug());
                }
            }
        }
        return slugs;
    }
}
