// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.DateTime;
import com.microblink.core.StringType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    /** Date layouts read from receipts, tried in order. */
    private static final String[] DATES = {"MM/dd/yyyy", "MM/dd/yy", "yyyy-MM-dd", "dd.MM.yyyy", "dd-MM-yyyy"};

    /** Time layouts read from receipts, tried in order. */
    private static final String[] TIMES = {"hh:mm:ss a", "hh:mm a", "HH:mm:ss", "HH:mm"};

    private DateUtils() {
    }

    public static long nowInMilliseconds() {
        return System.currentTimeMillis();
    }

    @Nullable
    public static String dateToString(@NonNull String pattern, @Nullable Date date) {
        return date != null ? new SimpleDateFormat(pattern, Locale.US).format(date) : null;
    }

    /** The date read with the time of day read, or null when the date can't be read. */
    @Nullable
    public static Date datePlusTime(@Nullable String date, @Nullable String time) {
        if (StringUtils.isNullOrEmpty(date)) {
            return null;
        }
        if (!StringUtils.isNullOrEmpty(time)) {
            for (String datePattern : DATES) {
                for (String timePattern : TIMES) {
                    Date parsed = parse(datePattern + " " + timePattern, date.trim() + " " + time.trim());
                    if (parsed != null) {
                        return parsed;
                    }
                }
            }
        }
        for (String datePattern : DATES) {
            Date parsed = parse(datePattern, date.trim());
            if (parsed != null) {
                return parsed;
            }
        }
        return null;
    }

    /**
     * The date and time from their sources; a confidence of -1 marks a missing source. Null when
     * neither has a value.
     */
    @Nullable
    public static DateTime dateTimeFromSources(@Nullable String date, float dateConfidence,
                                               @Nullable String time, float timeConfidence) {
        StringType dateType = present(date, dateConfidence) ? new StringType(date, dateConfidence) : null;
        StringType timeType = present(time, timeConfidence) ? new StringType(time, timeConfidence) : null;
        if (dateType == null && timeType == null) {
            return null;
        }
        return new DateTime(dateType, timeType);
    }

    private static boolean present(@Nullable String value, float confidence) {
        return confidence != -1 && !StringUtils.isNullOrEmpty(value);
    }

    @Nullable
    private static Date parse(@NonNull String pattern, @NonNull String text) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            java.text.ParsePosition position = new java.text.ParsePosition(0);
            Date parsed = format.parse(text, position);
            return parsed != null && position.getIndex() == text.length() ? parsed : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
