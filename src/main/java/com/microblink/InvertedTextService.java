/*
 * Contract for starting inverted-text rechecks over a list of frame files; each call gives one
 * asynchronous task that resolves to a map from frame index to that frame's result.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.internal.services.linux.LinuxResponse;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

interface InvertedTextService {

    /**
     * Declared nullable, so callers going through this interface must handle a null task.
     */
    @Nullable
    Task<Map<Integer, LinuxResponse>> checkLinuxForMissingDateTotal(
        @NonNull final Executor executor,
        @NonNull final List<File> files,
        @Nullable final String countryCode,
        @NonNull final String receiptId,
        final int bannerId
    );

    @Nullable
    Task<Map<Integer, OcrResult>> checkOcrForMissingDateTotal(
        @NonNull final Executor executor,
        @NonNull final List<File> files,
        @Nullable final String countryCode,
        @NonNull final String receiptId,
        final int bannerId,
        final int retailerId,
        final boolean ocrCorrections
    );
}
