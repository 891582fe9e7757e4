/*
 * Asynchronous contract that sends one SummaryModel and reports the outcome to a listener as text.
 */
package com.microblink.internal.services.summary;

import androidx.annotation.NonNull;

import com.microblink.OnCompleteListener;

public interface SummaryService {

    /**
     * Posts the scan summary; the listener gets the server's reply or the error text.
     */
    void summary(@NonNull SummaryModel summaryModel, @NonNull OnCompleteListener<String> listener);
}
