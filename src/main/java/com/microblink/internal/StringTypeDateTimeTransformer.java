/*
 * Builds a DateTime from a pair of string values, the first read as local time and the second as
 * UTC. It passes both values and their confidences to DateUtils.dateTimeFromSources, which
 * combines them.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.microblink.core.DateTime;
import com.microblink.core.StringType;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.TypeValueUtils;

public final class StringTypeDateTimeTransformer implements Mapper<DateTime, Pair<StringType, StringType>> {

    @Nullable
    @Override
    public DateTime transform(@NonNull final Pair<StringType, StringType> pair) {
        final StringType local = pair.first;
        final StringType utc = pair.second;

        String localValue = null;
        String utcValue = null;
        // A null side reaches dateTimeFromSources as a null value with confidence -1.
        float localConf = -1;
        float utcConf = -1;
        if (local != null) {
            localValue = TypeValueUtils.value(local);
            localConf = local.confidence();
        }

        if (utc != null) {
            utcValue = TypeValueUtils.value(utc);
            utcConf = utc.confidence();
        }

        return DateUtils.dateTimeFromSources(localValue, localConf, utcValue, utcConf);
    }

}
