package com.microblink;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.microblink.camera.hardware.camera.VideoResolutionPreset;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Characteristics determine how to compress and store frames to the device. The camera settings may
 * come in handy to facilitate what video resolution setting for playback.
 */
public final class FrameCharacteristics implements Parcelable {
    /**
     * PNG compression type, supports transparency.
     */
    public static final String PNG = ".png";
    /**
     * Lossy compression type, smaller size, no transparency.
     */
    public static final String JPEG = ".jpg";
    /**
     * WEBP compression type, smaller size, better compression.
     */
    public static final String WEBP = ".webp";

    /**
     * 100 means no compression; 0 gives the smallest output.
     */
    public static final int DEFAULT_COMPRESSION_QUALITY = 100;

    public static final Parcelable.Creator<FrameCharacteristics> CREATOR = new Parcelable.Creator<FrameCharacteristics>() {
        @Override
        public FrameCharacteristics createFromParcel(Parcel in) {
            return new FrameCharacteristics(in);
        }

        @Override
        public FrameCharacteristics[] newArray(int size) {
            return new FrameCharacteristics[size];
        }
    };

    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PNG, JPEG, WEBP})
    public @interface FrameExtension {
    }

    /**
     * These initializers are overwritten, because both constructors assign every field.
     */
    private int compressionQuality = DEFAULT_COMPRESSION_QUALITY; //0 smallest size, 100 is not compressed
    private final boolean storeFrames;
    private final boolean useExternalStorage;
    private Bitmap.CompressFormat compressFormat = defaultCompressFormat();
    private VideoResolutionPreset videoResolutionPreset;

    /**
     * Private constructor, so instances come only from Builder.build() or a parcel.
     */
    private FrameCharacteristics(@NonNull final Builder builder) {
        compressionQuality = builder.compressionQuality;
        storeFrames = builder.storeFrames;
        useExternalStorage = builder.useExternalStorage;
        compressFormat = builder.compressFormat;
        videoResolutionPreset = builder.videoResolutionPreset;

        // A null preset becomes 720p. This happens before validation, so a missing preset never
        // fails the build.
        if (videoResolutionPreset == null) {
            videoResolutionPreset = defaultVideoResolution(); //default resolution
        }

        // A null format is rejected here and is never defaulted.
        if (compressFormat == null) {
            throw new IllegalArgumentException("compress format must be provided");
        }

        // The accepted range is 0 to 100 inclusive; for example, -1 or 101 throws when build() is
        // called.
        if (compressionQuality < 0 || compressionQuality > 100) {
            throw new IllegalArgumentException("quality must be 0..100");
        }
    }

    /**
     * Frame characteristics for storing frames and metadata.
     *
     * @param in the source parcel
     */
    protected FrameCharacteristics(@NonNull Parcel in) {
        // The read order must match writeToParcel: int, byte, byte, parcelable, string. None of
        // the builder checks run on this path.
        compressionQuality = in.readInt();
        storeFrames = in.readByte() != 0;
        useExternalStorage = in.readByte() != 0;
        videoResolutionPreset = in.readParcelable(VideoResolutionPreset.class.getClassLoader());
        // Expects the name written by writeToParcel. An unrecognised name makes valueOf throw
        // IllegalArgumentException.
        compressFormat = Bitmap.CompressFormat.valueOf(in.readString());
    }

    /**
     * Create a new instance of the {@link Builder} to configure the frame characteristics
     * for storing frames and metadata if any is available.
     *
     * @return frame characteristics builder
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Package-private so the builder and the constructor share the same 720p default.
     */
    static VideoResolutionPreset defaultVideoResolution() {
        return VideoResolutionPreset.VIDEO_RESOLUTION_720p;
    }

    private static Bitmap.CompressFormat defaultCompressFormat() {
        return Bitmap.CompressFormat.JPEG;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(compressionQuality);
        dest.writeByte((byte) (storeFrames ? 1 : 0));
        dest.writeByte((byte) (useExternalStorage ? 1 : 0));
        dest.writeParcelable(videoResolutionPreset, flags);
        // A null format is written as JPEG, so the read side never receives a null string for
        // valueOf.
        dest.writeString(compressFormat != null ? compressFormat.toString() : defaultCompressFormat().toString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compress format is the file extension that dictates the compression algorithm and if the image
     * supports transparency
     *
     * @return the compress format of the image
     */
    @Nullable
    public Bitmap.CompressFormat compressFormat() {
        // Marked @Nullable, although builder-made instances always carry a format.
        return compressFormat;
    }

    /**
     * Compression quality the image should utilize when compressing. 100 being no compression and 0
     * being smallest compression.
     *
     * @return the compression quality of the image
     */
    public int compressionQuality() {
        return compressionQuality;
    }

    /**
     * Store processed frames to disk.
     *
     * @return be true if the frame/image should be stored to the device
     */
    public boolean storeFrames() {
        return storeFrames;
    }

    /**
     * Store processed frames to an external location.
     *
     * @return be true if the frame/image should be saved to an external source, otherwise use internal storage
     */
    public boolean externalStorage() {
        return useExternalStorage;
    }

    /**
     * Preset for the video resolution such as 720p, 1080p, etc.
     *
     * @return the video resolution to use if a video is being captured.
     */
    @Nullable
    public VideoResolutionPreset videoResolutionPreset() {
        return videoResolutionPreset;
    }

    /**
     * Convert the compressed format to a extension which can be used by the file:
     * {@link #PNG}, {@link #JPEG}, {@link #WEBP}
     *
     * @return the corresponding extension
     */
    @NonNull
    public String toExtension() {
        // A null format, and any format other than PNG or WEBP, falls back to the .jpg extension.
        if (compressFormat != null) {
            switch (compressFormat) {
                case PNG:
                    return PNG;
                case WEBP:
                    return WEBP;
                case JPEG:
                default:
                    return JPEG;
            }
        }

        return JPEG;
    }

    @Override
    public String toString() {
        return "FrameCharacteristics{" +
                "compressionQuality=" + compressionQuality +
                ", storeFrames=" + storeFrames +
                ", useExternalStorage=" + useExternalStorage +
                ", compressFormat=" + compressFormat +
                ", videoResolutionPreset=" + videoResolutionPreset +
                '}';
    }

    /**
     * Frame characteristics for storing frames and metadata.
     */
    public static final class Builder {
        /**
         * Builder defaults are quality 100, frames not stored, internal storage, JPEG format and
         * 720p.
         */
        private int compressionQuality = DEFAULT_COMPRESSION_QUALITY; //0 is smallest, 100 is not compressed
        private boolean storeFrames;
        private boolean useExternalStorage;
        private Bitmap.CompressFormat compressFormat = defaultCompressFormat();
        private VideoResolutionPreset videoResolutionPreset = defaultVideoResolution();

        /**
         * To save the frames that are captured by the camera.
         *
         * @param value whether to store or not store frames
         * @return the builder object
         */
        @NonNull
        public Builder storeFrames(boolean value) {
            this.storeFrames = value;

            return this;
        }

        /**
         * Where to the store files. True for external storage, else use internal storage directory
         *
         * @param value whether to store in external location
         * @return the builder object
         */
        @NonNull
        public Builder externalStorage(boolean value) {
            this.useExternalStorage = value;

            return this;
        }

        /**
         * Compression format the frame should use such as JPEG to reduce the size of the image.
         *
         * @param value the file compression
         * @return the builder object
         */
        @NonNull
        public Builder compressFormat(@NonNull Bitmap.CompressFormat value) {
            this.compressFormat = value;

            return this;
        }

        /**
         * Video resolution in case a recording or a video is being captured.
         *
         * @param value video resolution setting
         * @return the builder object
         */
        @NonNull
        public Builder videoResolutionPreset(@NonNull VideoResolutionPreset value) {
            this.videoResolutionPreset = value;

            return this;
        }

        /**
         * Quality of the export between 0 and 100, 100 is meaning no compression and 0 is the
         * smallest compression
         *
         * @param value the amount of compression
         * @return the builder object
         */
        @NonNull
        public Builder compressionQuality(int value) {
            // The range is not checked here; an out-of-range value fails only when build() is
            // called.
            this.compressionQuality = value;

            return this;
        }

        /**
         * Build the configuration object for processing results.
         *
         * @return the frame characteristics
         */
        @NonNull
        public FrameCharacteristics build() {
            // Throws IllegalArgumentException for a null format or a quality outside 0..100.
            return new FrameCharacteristics(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "compressionQuality=" + compressionQuality +
                    ", storeFrames=" + storeFrames +
                    ", useExternalStorage=" + useExternalStorage +
                    ", compressFormat=" + compressFormat +
                    ", videoResolutionPreset=" + videoResolutionPreset +
                    '}';
        }
    }
}
