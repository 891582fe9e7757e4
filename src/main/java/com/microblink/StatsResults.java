/*
 * Times one step of image processing. start() and end() record the current time in milliseconds
 * from DateUtils, and duration() gives the gap between them. Only the two timestamps go into a
 * Parcel. Both constructors set the unit to milliseconds, so toMillis returns the gap unchanged.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.microblink.core.internal.DateUtils;

import java.util.concurrent.TimeUnit;

/**
 * Use this class to save statistics on image processing
 */
public class StatsResults implements Parcelable {

    private long start;

    private long end;

    /**
     * Never sent through the Parcel; it is reset in each constructor.
     */
    private TimeUnit unit;

    protected StatsResults(@NonNull Parcel in) {
        this.unit = TimeUnit.MILLISECONDS;
        this.start = in.readLong();
        this.end = in.readLong();
    }

    public StatsResults() {
        this.unit = TimeUnit.MILLISECONDS;
    }

    @NonNull
    public static StatsResults create() {
        return new StatsResults();
    }

    public static final Creator<StatsResults> CREATOR = new Creator<StatsResults>() {
        @Override
        public StatsResults createFromParcel(Parcel in) {
            return new StatsResults(in);
        }

        @Override
        public StatsResults[] newArray(int size) {
            return new StatsResults[size];
        }
    };

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.start);
        dest.writeLong(this.end);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Call before end(); duration() assumes end is later than start.
     */
    public void start() {
        this.start = DateUtils.nowInMilliseconds();
    }

    public void end() {
        this.end = DateUtils.nowInMilliseconds();
    }

    /**
     * Returns 0 when end is not after start. For example, start 1000 and end 1250 gives 250. If
     * end() was never called, end stays 0, so 0 - 1000 is negative and the result is 0.
     */
    public long duration() {
        return (end - start > 0) ? unit.toMillis(end - start) : 0;
    }

    @Override
    @NonNull
    public String toString() {
        return "StatsResults{" +
                "start=" + start +
                ", end=" + end +
                ", unit=" + unit +
                '}';
    }

}
