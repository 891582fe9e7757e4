/*
 * Orders files in ascending order by a number taken from their path. The number is the leading
 * digits of the first underscore-separated segment that starts with a digit. Paths with no such
 * segment count as 0, so they sort before any numbered file.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;

import com.microblink.core.internal.StringUtils;

import java.io.File;
import java.util.Comparator;

public final class TimeStampComparator implements Comparator<File> {

    private Long timeStamp(@NonNull final File file) {
        String timeStamp = null;
        final String path = file.getPath();
        // The whole path is split, directories included. "scan_42_front.jpg" yields "scan", "42",
        // "front.jpg", and the leading digits of the first digit-led segment, 42, are used, so
        // "scan_42.jpg" gives 42 too.
        final String[] parts = path.split("_");
        if (parts.length > 0) {
            for (String part : parts) {
                if (part.matches("^[0-9].*$")) {
                    timeStamp = part.replaceAll("^([0-9]+).*$", "$1");
                    break;
                }
            }
        }

        // An absent or empty match maps to 0 rather than failing.
        if (StringUtils.isNullOrEmpty(timeStamp)) {
            return 0L;
        } else {
            // The comparison is numeric, not textual, so scan_9 sorts before scan_10.
            return Long.valueOf(timeStamp);
        }
    }

    @Override
    public int compare(@NonNull final File f1, @NonNull final File f2) {
        final Long f1TimeStamp = timeStamp(f1);
        final Long f2TimeStamp = timeStamp(f2);

        if (f1TimeStamp == null) {
            return 1;
        } else if (f2TimeStamp == null) {
            return -1;
        } else if (f1TimeStamp < f2TimeStamp) {
            return -1;
        } else if (f2TimeStamp < f1TimeStamp) {
            return 1;
        } else {
            return 0;
        }
    }

}
