/*
 * Stores scan results in app-private storage, with one folder per receipt id under the app's files
 * directory, and removes folders that have grown too old. store writes the results as JSON, next
 * to a creation-time file that holds the current epoch milliseconds, and copies in any images.
 * deletePastDaysToStore later reads that creation-time file to decide which folders to delete. The
 * retention day count is saved in a separate preferences file, but pruning uses the day count the
 * caller passes.
 */
package com.microblink.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.ScanResults;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.IOUtils;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class ScanServiceImpl implements ScanService {

    private static final String DIRECTORY           = "/microblink/internal/scans";

    private static final String DAYS_TO_STORE           = "DAYS_TO_STORE";

    private static final String CREATION_TIME_FILE_NAME = "creation-time.txt";
    private static final String SCAN_RESULTS_FILE_NAME  = "results.json";

    @NonNull
    private final Context context;

    @NonNull
    private final SharedPreferences preferences;

    public ScanServiceImpl(@NonNull Context context) {
        // Only the application context is kept, so a short-lived context such as an activity is
        // not held by this service.
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.preferences = Storage.get(context, "com.microblink.SCANS");
    }

    @NonNull
    private File directory() {
        return new File(context.getFilesDir(), DIRECTORY);
    }

    @Override
    @Nullable
    public Integer daysToStore() {
        // Returns null when no value was ever saved; the -1 default is never returned because
        // contains is checked first.
        return preferences.contains(DAYS_TO_STORE) ? preferences.getInt(DAYS_TO_STORE, -1) : null;
    }

    @Override
    public boolean daysToStore(int days) {
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putInt(DAYS_TO_STORE, days).commit();
    }

    @Override
    public void deletePastDaysToStore(int days) {
        try {
            final File directory = directory();
            if (!directory.exists()) {
                return;
            }

            final File[] files = directory.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }

            // Only subfolders are treated as scan folders, so loose files and folders without a
            // creation-time file are left alone.
            for (File file : files) {
                if (!file.isDirectory()) {
                    continue;
                }

                final File[] subFiles = file.listFiles();
                if (subFiles == null || subFiles.length <= 0) {
                    continue;
                }

                File creationTimeFile = null;
                for (File subFile : subFiles) {
                    if (CREATION_TIME_FILE_NAME.equalsIgnoreCase(subFile.getName())) {
                        creationTimeFile = subFile;
                        break;
                    }
                }

                if (creationTimeFile == null) {
                    continue;
                }

                try {
                    // A read or parse failure here is logged and skips only this folder, so one
                    // corrupt folder does not stop pruning of the others.
                    final Date creationTime = new Date(Long.parseLong(IOUtils.tryReadFile(creationTimeFile)));
                    final long msDiff = DateUtils.nowInMilliseconds() - creationTime.getTime();
                    final long msDays = 1_000 * 60 * 60 * 24; // milliseconds per day
                    // Integer division rounds down to whole days, and a folder is deleted only
                    // when that count is strictly more than days. With days 7, a folder 7.9 days
                    // old gives 7 and is kept, while one 8.0 days old gives 8 and is removed.
                    final long daysPassed = msDiff / msDays;
                    if (daysPassed > days) {
                        IOUtils.deleteContentsWithDirectory(file);
                    }
                } catch (Exception innerException) {
                    LogcatManager.event().exception(() -> innerException);
                }
            }
        } catch (Exception exception) {
            LogcatManager.event().exception(() -> exception);
        }
    }

    @Nullable
    @Override
    public File store(@NonNull ScanResults results, @Nullable List<File> images) {
        try {
            final File directory = directory();
            directory.mkdirs();

            final String json = SerializationUtils.gson.toJson(results);
            if (StringUtils.isNullOrEmpty(json)) {
                return null;
            }

            // The receipt id names the folder, so storing the same receipt again wipes the earlier
            // folder first instead of mixing old and new files.
            final File file = new File(directory.getAbsolutePath(), File.separator + results.blinkReceiptId());
            if (file.exists()) {
                IOUtils.deleteContentsWithDirectory(file);
            }
            file.mkdirs();

            // This is the creation time that deletePastDaysToStore parses back as epoch
            // milliseconds.
            IOUtils.atomicWrite(new File(file.getAbsolutePath(), CREATION_TIME_FILE_NAME), String.valueOf(DateUtils.nowInMilliseconds()).getBytes(StandardCharsets.UTF_8));
            IOUtils.atomicWrite(new File(file.getAbsolutePath(), SCAN_RESULTS_FILE_NAME), json.getBytes(StandardCharsets.UTF_8));

            if (images != null && !CollectionUtils.isNullOrEmpty(images)) {
                final File imageDirectory = new File(file.getAbsolutePath(), File.separator + "images");
                imageDirectory.mkdirs();

                // The index is the position in the given list, so skipped null or missing images
                // leave gaps in the numbering rather than shifting later names.
                for (int i = 0; i < images.size(); i++) {
                    final File image = images.get(i);
                    if (image == null || !image.exists()) {
                        continue;
                    }

                    final File imageFile = new File(imageDirectory.getAbsolutePath(), IOUtils.appendIndexToFileName(image, i));
                    IOUtils.copy(image, imageFile);
                }
            }

            // Returns the receipt's folder on success; after any exception is logged, null is
            // returned instead.
            return file;
        } catch (Exception exception) {
            LogcatManager.event().exception(() -> exception);
        }

        return null;
    }

}
