package com.microblink;

import androidx.annotation.NonNull;

import com.microblink.core.ScanResults;

/**
 * The caller's scan callback: results as they change, the final results, or the failure.
 */
public interface RecognizerCallback {

    /**
     * Recognition finished.
     *
     * @param results the scan results
     * @param media the frames the results came from
     */
    void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media);

    /**
     * Recognition failed.
     *
     * @param e the failure
     */
    void onRecognizerException(@NonNull Throwable e);

    /**
     * A frame gave new results.
     *
     * @param result the results of the frame
     */
    void onRecognizerResultsChanged(@NonNull RecognizerResult result);
}
