/*
 * Maps slugs to their id strings and drops any slug whose id is null or empty; for example, slugs
 * with ids "a" and "" give ["a"].
 */
package com.microblink.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.Slug;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class SlugMapper implements Mapper<List<String>, List<Slug>> {

    @Nullable
    @Override
    public List<String> transform(@NonNull List<Slug> input) {

        List<String> slugIds = null;

        // A null or empty input returns null rather than an empty list, while a non-empty input
        // whose ids are all blank returns an empty list.
        if (!CollectionUtils.isNullOrEmpty(input)) {
            slugIds = new ArrayList<>();

            for (Slug slug : input) {
                String id = slug.slug();

                if (!StringUtils.isNullOrEmpty(id)) {
                    slugIds.add(id);
                }
            }
        }

        return slugIds;
    }
}
