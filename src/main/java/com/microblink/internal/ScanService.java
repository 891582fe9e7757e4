/*
 * Contract for keeping scans on disk. A retention period in days can be read and written, scans
 * older than a given number of days can be deleted, and one scan's results can be stored together
 * with its images in a folder.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.ScanResults;

import java.io.File;
import java.util.List;

public interface ScanService {

    /**
     * @return the stored retention period in days, or null when none was ever stored.
     */
    @Nullable
    Integer daysToStore();

    /**
     * @return whether the retention period reached the disk.
     */
    boolean daysToStore(int days);

    /**
     * Deletes the stored scans older than the given number of days.
     */
    void deletePastDaysToStore(int days);

    /**
     * @return the folder the scan was stored in, or null when it could not be stored.
     */
    @Nullable
    File store(@NonNull ScanResults results, @Nullable List<File> images);
}
