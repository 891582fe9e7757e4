/*
 * Starts inverted-text rechecks in parallel: each existing frame file becomes one task on the
 * given executor, either an OcrRecognizer run or a LinuxService call. A TaskCompletionSource
 * gathers the frame results once every task has finished. Results are keyed by each frame's
 * position in the filtered file list and stored in a LinkedHashMap, so consumers iterate frames in
 * order 0, 1, 2 and so on. Failures at any stage are logged and put on the returned task rather
 * than thrown, so callers only need to watch the task.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.IOUtils;
import com.microblink.core.internal.TasksCompat;
import com.microblink.internal.Sdk;
import com.microblink.internal.country.Country;
import com.microblink.internal.services.linux.LinuxResponse;
import com.microblink.internal.services.linux.LinuxService;
import com.microblink.internal.services.linux.LinuxServiceImpl;
import com.microblink.logcat.LogEvent;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

final class InvertedTextServiceImpl implements InvertedTextService {

    @NonNull
    private final Context context;
    @NonNull
    private final Sdk sdk;
    @NonNull
    private final LinuxService linuxService;

    /**
     * Starts as LogEvent.NONE but is always overwritten by the constructor argument; it is handed
     * to the recognizer factory.
     */
    @NonNull
    private LogEvent events = LogEvent.NONE;

    public InvertedTextServiceImpl(
        @NonNull final Context context,
        @NonNull final Sdk sdk,
        @NonNull final LogEvent events
    ) {
        this.events = events;
        this.sdk = Objects.requireNonNull(sdk);
        // Only the application context is kept, and the LinuxService is built from that same
        // context.
        this.context = Objects.requireNonNull(context).getApplicationContext();
        linuxService = new LinuxServiceImpl(this.context);
    }

    @NonNull
    @Override
    public Task<Map<Integer, OcrResult>> checkOcrForMissingDateTotal(
        @NonNull final Executor executor,
        @NonNull final List<File> files,
        @Nullable final String countryCode,
        @NonNull final String receiptId,
        final int bannerId,
        final int retailerId,
        final boolean ocrCorrections
    ) {
        final TaskCompletionSource<Map<Integer, OcrResult>> tcs = new TaskCompletionSource<>();
        try {
            // A null country defaults to the United States code for OCR.
            final String country = countryCode != null ?
                countryCode : Country.UNITED_STATES.isoCode();
            // Indices below run over this filtered list, so if the second of three files is
            // missing, the third file gets frame index 1, not 2.
            final List<File> bitmapFiles = IOUtils.filterFilesThatDontExist(files);
            if (!CollectionUtils.isNullOrEmpty(bitmapFiles)) {
                final Map<Integer, Task<OcrResult>> tasks = new LinkedHashMap<>();

                // One recognizer is shared by all frame tasks; it is the deep OCR one when
                // on-device OCR is enabled, else the Linux one.
                final OcrRecognizer recognizer = OcrRecognizerFactory.create(
                    context,
                    sdk,
                    BlinkReceiptSdk.onDeviceOcr()
                        ?
                            OcrRecognizerFactory.DEEP_OCR_RECOGNIZER : OcrRecognizerFactory.LINUX_RECOGNIZER,
                    events
                );

                // Each index i is both the map key and the frameIndex given to the callable, which
                // keeps the two in step.
                for (int i = 0; i < bitmapFiles.size(); i++) {
                    tasks.put(i, TasksCompat.INSTANCE.call(
                        executor,
                        new InvertedTextOcrCallable(
                            recognizer,
                            bitmapFiles.get(i),
                            country,
                            receiptId,
                            i,
                            bannerId,
                            retailerId,
                            ocrCorrections
                        )
                    ));
                }
                // whenAllComplete waits for every frame task, whether it succeeded or failed,
                // before this listener runs.
                Tasks.whenAllComplete(tasks.values())
                    .addOnSuccessListener(ocrTasks -> {
                        try {
                            final Map<Integer, OcrResult> results = new LinkedHashMap<>();
                            for (final Map.Entry<Integer, Task<OcrResult>> entry : tasks.entrySet()) {
                                final Task<OcrResult> task = entry.getValue();
                                if (task != null) {
                                    // getResult throws when that frame's task failed, and the
                                    // catch below then fails the whole result rather than dropping
                                    // just that frame.
                                    final OcrResult result = task.getResult();
                                    // A null result is replaced by an empty OcrResult, so every
                                    // key maps to a non-null value.
                                    results.put(entry.getKey(), result != null
                                        ?
                                            result : new OcrResult()
                                    );
                                }
                            }
                            tcs.setResult(results);
                        } catch (Exception e) {
                            LogcatManager.event().exception(() -> e);
                            tcs.setException(e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        // Logs the failure and forwards it unchanged to the returned task.
                        try {
                            LogcatManager.event().exception(() -> e);
                            tcs.setException(e);
                        } catch (Exception err) {
                            LogcatManager.event().exception(() -> e);
                            tcs.setException(err);
                        }
                    });
            } else {
                // An empty or all-missing file list fails the task at once, without touching the
                // executor.
                tcs.setException(new IllegalStateException("Bitmaps couldn't be found on disk!"));
            }
        } catch (Exception e) {
            // Any exception during setup, such as while building the recognizer, fails the task
            // instead of escaping to the caller.
            LogcatManager.event().exception(() -> e);
            tcs.setException(e);
        }
        // The task is returned at once; it either is already failed here or completes later from
        // one of the listeners above.
        return tcs.getTask();
    }

    @NonNull
    @Override
    public Task<Map<Integer, LinuxResponse>> checkLinuxForMissingDateTotal(
        @NonNull final Executor executor,
        @NonNull final List<File> files,
        @Nullable final String countryCode,
        @NonNull final String receiptId,
        final int bannerId
    ) {
        final TaskCompletionSource<Map<Integer, LinuxResponse>> tcs = new TaskCompletionSource<>();
        try {
            // Unlike the OCR path, the country code is forwarded as given, possibly null.
            final List<File> bitmapFiles = IOUtils.filterFilesThatDontExist(files);
            if (!CollectionUtils.isNullOrEmpty(bitmapFiles)) {
                final Map<Integer, Task<LinuxResponse>> tasks = new LinkedHashMap<>();

                for (int i = 0; i < bitmapFiles.size(); i++) {
                    // Every frame callable shares the single LinuxService instance created in the
                    // constructor.
                    tasks.put(i, TasksCompat.INSTANCE.call(
                        executor,
                        new InvertedTextLinuxCallable(
                            context,
                            linuxService,
                            bitmapFiles.get(i),
                            countryCode,
                            receiptId,
                            i,
                            bannerId
                        )
                    ));
                }
                Tasks.whenAllComplete(tasks.values())
                    .addOnSuccessListener(linuxTasks -> {
                        try {
                            final Map<Integer, LinuxResponse> results = new LinkedHashMap<>();

                            for (final Map.Entry<Integer, Task<LinuxResponse>> entry : tasks.entrySet()) {
                                final Task<LinuxResponse> task = entry.getValue();
                                if (task != null) {
                                    // As in the OCR path, a failed frame makes getResult throw and
                                    // fails the whole map; a null response becomes the shared
                                    // LinuxService.EMPTY constant.
                                    final LinuxResponse result = task.getResult();
                                    results.put(entry.getKey(), result != null
                                        ?
                                            result : LinuxService.EMPTY
                                    );
                                }
                            }
                            tcs.setResult(results);
                        } catch (Exception e) {
                            LogcatManager.event().exception(() -> e);
                            tcs.setException(e);
                        }
                    })
                    .addOnFailureListener(e -> {
                        try {
                            LogcatManager.event().exception(() -> e);
                            tcs.setException(e);
                        } catch (Exception err) {
                            LogcatManager.event().exception(() -> e);
                            tcs.setException(err);
                        }
                    });
            } else {
                tcs.setException(new IllegalStateException("Bitmaps couldn't be found on disk!"));
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            tcs.setException(e);
        }
        return tcs.getTask();
    }
}
