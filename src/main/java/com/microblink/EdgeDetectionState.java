/*
 * Wraps one of four int codes for the edge detection state machine so it can travel in an Android
 * Parcel. writeToParcel writes the raw int, and the Parcel constructor reads it back through
 * stateForValue, which accepts only the four constants and throws on any other value. The public
 * int constructor stores its argument as given, so only values read from a parcel are checked.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class EdgeDetectionState implements Parcelable {
    public static final Parcelable.Creator<EdgeDetectionState> CREATOR = new Parcelable.Creator<EdgeDetectionState>() {
        @Override
        public EdgeDetectionState createFromParcel(Parcel in) {
            return new EdgeDetectionState(in);
        }

        @Override
        public EdgeDetectionState[] newArray(int size) {
            return new EdgeDetectionState[size];
        }
    };

    /**
     * The codes are the distinct ints 0 to 3; DetectionState lists them for lint checks only,
     * since its retention is SOURCE.
     */
    public static final int ABOVE_THRESHOLD = 0;
    public static final int BELOW_THRESHOLD = 1;
    public static final int CONSECUTIVE_ABOVE_THRESHOLD_LIMIT_REACHED = 2;
    public static final int CONSECUTIVE_BELOW_THRESHOLD_LIMIT_REACHED = 3;

    @IntDef({ABOVE_THRESHOLD, BELOW_THRESHOLD, CONSECUTIVE_ABOVE_THRESHOLD_LIMIT_REACHED, CONSECUTIVE_BELOW_THRESHOLD_LIMIT_REACHED})
    @Retention(RetentionPolicy.SOURCE)
    @interface DetectionState {
    }

    private final int state;

    public EdgeDetectionState(int state) {
        this.state = state;
    }

    /**
     * Maps a parcel int to the same constant, so a value such as 4 or -1 raises
     * IllegalArgumentException instead of building a state.
     */
    private static int stateForValue(int value) {
        switch (value) {
            case ABOVE_THRESHOLD:
                return ABOVE_THRESHOLD;

            case BELOW_THRESHOLD:
                return BELOW_THRESHOLD;

            case CONSECUTIVE_ABOVE_THRESHOLD_LIMIT_REACHED:
                return CONSECUTIVE_ABOVE_THRESHOLD_LIMIT_REACHED;

            case CONSECUTIVE_BELOW_THRESHOLD_LIMIT_REACHED:
                return CONSECUTIVE_BELOW_THRESHOLD_LIMIT_REACHED;

            default:
                throw new IllegalArgumentException();
        }
    }

    protected EdgeDetectionState(Parcel in) {
        this.state = stateForValue(in.readInt());
    }

    /**
     * State of the edge pipeline state machine.
     *
     * @return the state of the machine
     */
    public int state() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the int, matching the single readInt in the Parcel constructor; the two must
        // stay in step.
        dest.writeInt(state);
    }

    @NonNull
    @Override
    public String toString() {
        return "EdgeDetectionState{" +
                "state=" + state +
                '}';
    }
}
