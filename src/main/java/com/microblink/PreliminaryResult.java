/*
 * Pairs a scan's ScanResults with the Media they were read from, plus a processing flag. The
 * two-argument constructor starts the flag at false. After construction, processing(boolean) is
 * the only way to change state, while results and media stay fixed.
 */
package com.microblink;

import androidx.annotation.NonNull;

import com.microblink.core.ScanResults;

public class PreliminaryResult implements RecognizerResult {

    @NonNull
    private final ScanResults results;
    @NonNull
    private final Media media;
    private boolean processing;

    public PreliminaryResult(@NonNull final ScanResults results, @NonNull final Media media) {
        this(results, media, false);
    }

    public PreliminaryResult(
            @NonNull final ScanResults results,
            @NonNull final Media media,
            boolean processing) {
        this.results = results;
        this.media = media;
        this.processing = processing;
    }

    public void processing(boolean processing) {
        this.processing = processing;
    }

    @NonNull
    public ScanResults results() {
        return results;
    }

    @NonNull
    public Media media() {
        return media;
    }

    public boolean processing() {
        return processing;
    }

    @NonNull
    @Override
    public String toString() {
        return "PreliminaryResult{" + "results=" + results + ", media=" + media + ", processing=" + processing + '}';
    }
}
