package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Edge detection configuration object with a builder for creating an object.
 */

public final class EdgeDetectionConfiguration implements Parcelable {
    /**
     * Parcelable requires this public static CREATOR; it rebuilds instances through the protected
     * parcel constructor.
     */
    public static final Parcelable.Creator<EdgeDetectionConfiguration> CREATOR = new Parcelable.Creator<EdgeDetectionConfiguration>() {
        @Override
        public EdgeDetectionConfiguration createFromParcel(Parcel in) {
            return new EdgeDetectionConfiguration(in);
        }

        @Override
        public EdgeDetectionConfiguration[] newArray(int size) {
            return new EdgeDetectionConfiguration[size];
        }
    };

    /**
     * All fields are final, so a built configuration never changes.
     */
    private final int frameFrequency;
    private final float edgeContentThreshold;
    private final int framesWithNoEdgesThreshold;
    private final int framesAboveThresholdLimit;
    private final int minimumBlurScore;
    private final boolean beginEdgesImmediately;

    /**
     * Create a new instance of the EdgeDetectionConfiguration.
     *
     * @param configurationBuilder builder
     */
    public EdgeDetectionConfiguration(@NonNull Builder configurationBuilder) {
        // The builder's current values are copied, so changing the builder afterwards does not
        // affect this instance.
        frameFrequency = configurationBuilder.frameFrequency;
        edgeContentThreshold = configurationBuilder.edgeContentThreshold;
        framesWithNoEdgesThreshold = configurationBuilder.framesWithNoEdgesThreshold;
        framesAboveThresholdLimit = configurationBuilder.framesAboveThresholdLimit;
        minimumBlurScore = configurationBuilder.minimumBlurScore;
        beginEdgesImmediately = configurationBuilder.beginEdgesImmediately;
    }

    /**
     * Restore the configuration from a parcel.
     *
     * @param parcel parcel to use as a message container
     */
    protected EdgeDetectionConfiguration(@NonNull Parcel parcel) {
        // The read order must match writeToParcel exactly: int, float, int, int, int, byte.
        // Reordering either side shifts every later value into the wrong field.
        frameFrequency = parcel.readInt();
        edgeContentThreshold = parcel.readFloat();
        framesWithNoEdgesThreshold = parcel.readInt();
        framesAboveThresholdLimit = parcel.readInt();
        minimumBlurScore = parcel.readInt();
        // The boolean travels as a byte, and any non-zero byte reads back as true.
        beginEdgesImmediately = parcel.readByte() != 0;
    }

    /**
     * Initialize a new builder class with default values.
     *
     * @return new builder
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Video will be analyzed and processed after this many frames.
     *
     * @return frame frequency
     */
    public int frameFrequency() {
        return frameFrequency;
    }

    /**
     * Edge content percent threshold to start processing frames that don't seem blurry
     *
     * @return edge content percent threshold
     */
    public float edgeContentThreshold() {
        return edgeContentThreshold;
    }

    /**
     * Video consecutive frames without edges detected that will end the processing.
     *
     * @return consecutive frames without edges detected limit
     */
    public int framesWithNoEdgesLimit() {
        // The field and builder setter are named framesWithNoEdgesThreshold, but this getter is
        // framesWithNoEdgesLimit; all three refer to the same value.
        return framesWithNoEdgesThreshold;
    }

    /**
     * Video consecutive frames above the threshold that will start to process frames.
     *
     * @return consecutive frames above threshold limit
     */
    public int framesAboveThresholdLimit() {
        return framesAboveThresholdLimit;
    }

    /**
     * Minimum blur score required to process the frame.
     *
     * @return the minimum blur score.
     */
    public int minimumBlurScore() {
        return minimumBlurScore;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    /**
     * Start processing frames immediately without waiting for the state machine to transition to
     * the next state.
     *
     * @return be true when edges should start to be detected on every frame
     */
    public boolean beginEdgesImmediately() {
        return beginEdgesImmediately;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int flags) {
        // This write order mirrors the parcel constructor, and both must change together.
        parcel.writeInt(frameFrequency);
        parcel.writeFloat(edgeContentThreshold);
        parcel.writeInt(framesWithNoEdgesThreshold);
        parcel.writeInt(framesAboveThresholdLimit);
        parcel.writeInt(minimumBlurScore);
        // Written as 1 for true and 0 for false.
        parcel.writeByte((byte) (beginEdgesImmediately ? 1 : 0));
    }

    @Override
    public String toString() {
        return "EdgeDetectionConfiguration{" +
                "frameFrequency=" + frameFrequency +
                ", edgeContentThreshold=" + edgeContentThreshold +
                ", framesWithNoEdgesThreshold=" + framesWithNoEdgesThreshold +
                ", framesAboveThresholdLimit=" + framesAboveThresholdLimit +
                ", minimumBlurScore=" + minimumBlurScore +
                ", beginEdgesImmediately=" + beginEdgesImmediately +
                '}';
    }

    /**
     * Builder for the {@link EdgeDetectionConfiguration}
     */
    public static final class Builder {
        /**
         * Defaults are every 6 frames, 80 percent edge content, 10 frames without edges, 2 frames
         * above threshold, blur score 40, and no immediate start. No setter validates its input,
         * so zero or negative values are kept as given.
         */
        private int frameFrequency = 6;
        private float edgeContentThreshold = 80.f;
        private int framesWithNoEdgesThreshold = 10;
        private int framesAboveThresholdLimit = 2;
        private int minimumBlurScore = 40;
        private boolean beginEdgesImmediately = false;

        /**
         * Video will be analyzed and processed after this many frames.
         *
         * @param frameFrequency frequency of the frame processing
         * @return Builder for edge detection options
         */
        @NonNull
        public Builder frameFrequency(int frameFrequency) {
            // Values are not range-checked; the value given is stored as is.
            this.frameFrequency = frameFrequency;

            return this;
        }

        /**
         * Edge content percent threshold to start processing frames that don't seem blurry
         *
         * @param edgeContentThreshold edge content threshold to start scanning
         * @return Builder for edge detection options
         */
        @NonNull
        public Builder edgeContentThreshold(float edgeContentThreshold) {
            this.edgeContentThreshold = edgeContentThreshold;

            return this;
        }

        /**
         * Video consecutive frames without edges detected that will end the processing.
         *
         * @param framesWithNoEdgesThreshold consecutive frames without edges detected limit
         * @return Builder for edge detection options
         */
        @NonNull
        public Builder framesWithNoEdgesThreshold(int framesWithNoEdgesThreshold) {
            this.framesWithNoEdgesThreshold = framesWithNoEdgesThreshold;

            return this;
        }

        /**
         * Video consecutive frames above the threshold that will start to process frames.
         *
         * @param framesAboveThresholdLimit consecutive frames above threshold limit
         * @return Builder for edge detection options
         */
        @NonNull
        public Builder framesAboveThresholdLimit(int framesAboveThresholdLimit) {
            this.framesAboveThresholdLimit = framesAboveThresholdLimit;

            return this;
        }

        /**
         * Video frames will be analyzed if the frame has a minimum level of detail. Because blurry frames
         * can create false positives this will filter out those blurry frames.
         *
         * @param minimumBlurScore minimum blur scoring
         * @return Builder for edge detection options
         */
        @NonNull
        public Builder minimumBlurScore(int minimumBlurScore) {
            this.minimumBlurScore = minimumBlurScore;

            return this;
        }

        /**
         * Start processing frames immediately without waiting for the state machine to transition to
         * the next state.
         *
         * @param beginEdgesImmediately be true when edges should start to be detected on every frame
         * @return Builder for edge detection options
         */
        @NonNull
        public Builder beginEdgesImmediately(boolean beginEdgesImmediately) {
            this.beginEdgesImmediately = beginEdgesImmediately;

            return this;
        }

        /**
         * Create a new instance of the EdgeDetectionConfiguration.
         *
         * @return edge detection configuration object
         */
        @NonNull
        public EdgeDetectionConfiguration build() {
            // A builder can be reused, and each build() takes a snapshot of its values at that
            // moment.
            return new EdgeDetectionConfiguration(this);
        }

        @Override
        @NonNull
        public String toString() {
            return "Builder{" +
                    "frameFrequency=" + frameFrequency +
                    ", edgeContentThreshold=" + edgeContentThreshold +
                    ", framesWithNoEdgesThreshold=" + framesWithNoEdgesThreshold +
                    ", framesAboveThresholdLimit=" + framesAboveThresholdLimit +
                    ", minimumBlurScore=" + minimumBlurScore +
                    ", beginEdgesImmediately=" + beginEdgesImmediately +
                    '}';
        }
    }
}
