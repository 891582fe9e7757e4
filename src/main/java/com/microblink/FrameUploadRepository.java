/*
 * Writes frames to app storage and uploads stored frames to the server on the io executor, handing
 * back Play Services Tasks. upload() sends a batch and numbers frames by their list position. When
 * a frame's upload fails, it is copied into the retry directory under its descriptor name, and the
 * source file is then deleted. retry() later groups that directory by the id before the first
 * underscore in each file name and sends the files again, deleting a file only when its upload
 * succeeds. The write methods log errors and resolve their task with null instead of failing.
 */
package com.microblink;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.IOUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TasksCompat;
import com.microblink.internal.BitmapUtils;
import com.microblink.internal.FrameDescriptor;
import com.microblink.internal.FrameUtils;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

final class FrameUploadRepository {

    @NonNull
    private final Context context;
    /**
     * Files from writeToInternal and failed-upload copies are always named with the JPEG format,
     * whatever the scan options specify.
     */
    private final FrameCharacteristics internalCharacteristics = FrameCharacteristics.newBuilder().compressFormat(Bitmap.CompressFormat.JPEG).build();

    public FrameUploadRepository(@NonNull Context context) {
        // Only the application context is kept, so the repository does not hold on to a caller's
        // Activity.
        this.context = Objects.requireNonNull(context).getApplicationContext();
    }

    /**
     * Groups retry files by session id, taken as the text before the first underscore, so
     * abc_3.jpg and abc_4.jpg both land under "abc". Returns an empty map when listFiles gives
     * null or nothing.
     */
    private Map<String, List<File>> filesToRetry() {
        Map<String, List<File>> retry = new HashMap<>();
        File[] files = FrameUtils.retryDirectory(context).listFiles();
        if (files == null || files.length <= 0) {
            return retry;
        }

        for (File file : files) {
            String id = file.getName().split("_")[0];
            // A name that starts with an underscore yields an empty id and is skipped.
            if (StringUtils.isNullOrEmpty(id)) {
                continue;
            }

            if (retry.containsKey(id)) {
                List<File> frames = retry.get(id);
                if (frames == null) {
                    continue;
                }
                frames.add(file);
            } else {
                retry.put(id, CollectionUtils.newArrayList(file));
            }
        }

        return retry;
    }

    @NonNull
    private Task<File> writeToInternal(@NonNull Bitmap bitmap, @NonNull String name) {
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> {
            try {
                return FrameUtils.internal(context, name, bitmap);
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
                return null;
            }
        }).addOnFailureListener(e -> LogcatManager.event().exception(() -> e));
    }

    @Nullable
    public Task<File> writeToInternal(@NonNull Bitmap bitmap, @NonNull FrameDescriptor descriptor) {
        return writeToInternal(bitmap, descriptor.fileName(internalCharacteristics));
    }

    public void clearInternalImagesForSession(@NonNull String id) {
        FrameUtils.deleteFilesById(context, id);
    }

    @NonNull
    public Task<File> direct(@NonNull ScanOptions options, @NonNull Bitmap bitmap, @NonNull FrameDescriptor descriptor) {
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> {
            try {
                FrameCharacteristics characteristics = options.frameCharacteristics();
                // Unlike writeToInternal, the name and the encoding follow the scan options' frame
                // characteristics, and the file goes to the captured directory.
                return FrameUtils.capture(context, descriptor.fileName(characteristics), FrameUtils.CAPTURED_DIRECTORY, BitmapUtils.copy(bitmap, false), characteristics);
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
                return null;
            }
        }).addOnFailureListener(e -> LogcatManager.event().exception(() -> e));
    }

    @Nullable
    public Task<File> capture(@NonNull ScanOptions options, @NonNull Bitmap bitmap, @NonNull String sessionId, int blurScore) {
        try {
            return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> {
                try {
                    FrameCharacteristics characteristics = options.frameCharacteristics();
                    // The name combines the session id, the bitmap size and the blur score.
                    // Error is caught as well, so even an out-of-memory failure resolves the task
                    // with null.
                    return FrameUtils.capture(context, FrameUtils.fileName(sessionId, FrameUtils.CAPTURED, characteristics.toExtension(), bitmap.getWidth(), bitmap.getHeight(), blurScore), FrameUtils.CAPTURED_DIRECTORY, bitmap, characteristics);
                } catch (Exception | Error t) {
                    LogcatManager.event().exception(() -> t);
                    return null;
                }
            });
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

    @Nullable
    public List<Task<FrameUploadStatus>> retry() {
        try {
            if (BlinkReceiptSdk.sdk().networkOffline()) {
                LogcatManager.event().debug(() -> "Network is offline!");
                return null;
            }
            Map<String, List<File>> files = filesToRetry();
            if (CollectionUtils.isNullOrEmpty(files)) {
                return null;
            }

            List<Task<FrameUploadStatus>> tasks = new ArrayList<>();
            Executor io = ExecutorSupplier.getInstance().io();
            for (Map.Entry<String, List<File>> entry : files.entrySet()) {
                List<File> fromStorage = entry.getValue();
                if (CollectionUtils.isNullOrEmpty(fromStorage)) {
                    continue;
                }
                String uuid = entry.getKey();
                // An empty result from FileMapper skips the whole session.
                List<File> retry = new FileMapper(uuid).transform(entry.getValue().toArray(new File[fromStorage.size()]));
                if (CollectionUtils.isNullOrEmpty(retry)) {
                    continue;
                }
                for (File file : retry) {
                    FrameDescriptor descriptor;
                    try {
                        descriptor = FrameDescriptor.parse(file);
                        // Files that don't parse, or that carry index -1, are skipped and left on
                        // disk; this method neither uploads nor removes them.
                        if (descriptor == null || descriptor.index() == -1) {
                            continue;
                        }
                        tasks.add(TasksCompat.INSTANCE.call(io, new FrameUploadCallable(new FrameUpload(file, descriptor)))
                                .addOnFailureListener(e -> LogcatManager.event().exception(() -> e))
                                .continueWith(task -> {
                                    try {
                                        FrameUploadStatus status = task.getResult();
                                        if (status == null) {
                                            return null;
                                        }

                                        File f = status.data().file();
                                        // Only a successful re-upload removes the file; a failed
                                        // one stays in the retry directory for the next call.
                                        if (status.successful()) {
                                            f.delete();
                                        }
                                        return status;
                                    } catch (Exception e) {
                                        LogcatManager.event().exception(() -> e);
                                        return null;
                                    }
                                }));
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                    }
                }
            }

            return tasks;
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        return null;
    }

    @Nullable
    public List<Task<FrameUploadStatus>> upload(@NonNull List<File> files) {
        List<Task<FrameUploadStatus>> tasks = null;
        try {
            if (BlinkReceiptSdk.sdk().networkOffline()) {
                LogcatManager.event().debug(() -> "Network is offline!");
                return null;
            }
            if (CollectionUtils.isNullOrEmpty(files)) {
                return null;
            }

            tasks = new ArrayList<>();
            Executor io = ExecutorSupplier.getInstance().io();

            for (int i = 0; i < files.size(); ++i) {
                File file = files.get(i);
                FrameDescriptor descriptor;
                try {
                    descriptor = FrameDescriptor.parse(file);
                    if (descriptor == null) {
                        // A file whose name can't be parsed can never be uploaded, so it is
                        // deleted rather than kept.
                        file.delete();
                        continue;
                    }
                    descriptor.index(i);
                    // The continuation names the retry copy from this descriptor, after the list
                    // index has been set on it.
                    final FrameDescriptor frameDescriptor = descriptor;

                    tasks.add(TasksCompat.INSTANCE.call(io, new FrameUploadCallable(new FrameUpload(file, descriptor)))
                            .addOnFailureListener(e -> LogcatManager.event().exception(() -> e))
                            .continueWith(task -> {
                                try {
                                    FrameUploadStatus status = task.getResult();
                                    if (status == null) {
                                        return null;
                                    }
                                    File f = status.data().file();
                                    if (!status.successful()) {
                                        // keep a copy of the failed frame so it can be uploaded later by retry()
                                        File retry = FrameUtils.retryDirectory(context);
                                        retry.mkdirs();
                                        IOUtils.copy(f, new File(retry.getAbsolutePath(), frameDescriptor.fileName(internalCharacteristics)));
                                    }
                                    // Runs after the retry copy, so if the copy throws, the catch
                                    // skips this line and the source file is kept.
                                    f.delete();
                                    return status;
                                } catch (Exception e) {
                                    LogcatManager.event().exception(() -> e);
                                    return null;
                                }
                            }));
                } catch (Exception e) {
                    LogcatManager.event().exception(() -> e);
                }
            }

            return tasks;
        } catch (Exception t) {
            LogcatManager.event().exception(() -> t);
            // Tasks scheduled before the error are still returned, so the caller may get a partial
            // list.
            return tasks;
        }
    }
}
