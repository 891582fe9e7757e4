/*
 * Wraps the products matched against the configured search targets as a RecognizerResult. The list
 * is stored as given, with no copy or null check, so targetMatches() can return null.
 */
package com.microblink;

import androidx.annotation.Nullable;

import com.microblink.core.Product;

import java.util.List;

/**
 * The result which contains the matches for the search targets.
 *
 * @see ScanOptions.Builder#searchTargets(List)
 */
public final class SearchTargetResult implements RecognizerResult {

    private final List<Product> targetMatches;

    public SearchTargetResult(List<Product> targetMatches) {
        this.targetMatches = targetMatches;
    }

    /**
     * Same as calling the public constructor.
     */
    public static SearchTargetResult create(List<Product> targetMatches) {
        return new SearchTargetResult(targetMatches);
    }

    @Nullable
    public List<Product> targetMatches() {
        return targetMatches;
    }

    @Override
    public String toString() {
        return "SearchTargetResult{" +
                "targetMatches=" + targetMatches +
                '}';
    }
}
