package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.IOUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters an array of files down to those matching an optional pattern.
 */
final class FileMapper implements Mapper<List<File>, File[]> {
    private final String pattern;

    /**
     * Create a new instance of the {@link FileMapper}
     *
     * @param pattern to search for in the list of files
     */
    FileMapper(@Nullable final String pattern) {
        this.pattern = pattern;
    }

    /**
     * Accepts an array of files and returns the list of files that match the pattern. All non-null
     * files are returned when no pattern is set. Returns null when the array is empty or an error occurs.
     *
     * @param files containing the pattern
     * @return the files that match the pattern or have the pattern in their name
     */
    @Override
    @Nullable
    public List<File> transform(@NonNull final File[] files) {
        // An empty array gives null, not an empty list. A non-empty array with no matches gives an
        // empty list.
        if (files.length > 0) {
            try {
                final List<File> fileList = new ArrayList<>();

                for (File file : files) {
                    // Null entries in the array are skipped.
                    if (file != null) {
                        // A null or empty pattern keeps every non-null file.
                        if (StringUtils.isNullOrEmpty(pattern) || IOUtils.contains(file, pattern)) {
                            fileList.add(file);
                        }
                    }
                }

                return fileList;
            } catch (final Exception exception) {
                // Any exception is logged and the method returns null, which drops any matches
                // already collected.
                LogcatManager.event().exception(() -> exception);
            }
        }

        return null;
    }
}
