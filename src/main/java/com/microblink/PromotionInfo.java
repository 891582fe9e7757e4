/*
 * Immutable value pairing a promotion slug, which may be null, with whether the promotion was
 * targeted at the user.
 */
package com.microblink;

import androidx.annotation.Nullable;

public final class PromotionInfo {
    @Nullable
    private final String slug;
    private final boolean targeted;

    public PromotionInfo(@Nullable final String slug, final boolean targeted) {
        this.slug = slug;
        this.targeted = targeted;
    }

    @Nullable
    public String slug() {
        return slug;
    }

    public boolean targeted() {
        return targeted;
    }

    @Override
    public String toString() {
        return "PromotionInfo{" +
                "slug='" + slug + '\'' +
                ", targeted=" + targeted +
                '}';
    }
}
