/*
 * summary passes the model and listener straight to a SummaryService and returns this, so calls
 * can be chained.
 */
package com.microblink.internal.services.summary;

import androidx.annotation.NonNull;

import com.microblink.OnCompleteListener;

public final class SummaryRepository {

    private final SummaryService service;

    public SummaryRepository() {
        this(new SummaryServiceImpl());
    }

    /**
     * Only the public constructor reaches this one, so the service is always a SummaryServiceImpl.
     */
    private SummaryRepository(@NonNull final SummaryService service) {
        this.service = service;
    }

    public @NonNull SummaryRepository summary(@NonNull final SummaryModel summaryModel, @NonNull final OnCompleteListener<String> onCompleteListener) {
        service.summary(summaryModel, onCompleteListener);
        return this;
    }
}
