// Replacement for the maker's camera library: only the members this SDK calls.
package com.microblink.camera.hardware.camera;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Size of the preview frames the camera delivers, in sensor (landscape) orientation.
 */
public enum VideoResolutionPreset implements Parcelable {
    VIDEO_RESOLUTION_720p(1280, 720),
    VIDEO_RESOLUTION_1080p(1920, 1080);

    public static final Creator<VideoResolutionPreset> CREATOR = new Creator<VideoResolutionPreset>() {
        @Override
        public VideoResolutionPreset createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public VideoResolutionPreset[] newArray(int size) {
            return new VideoResolutionPreset[size];
        }
    };

    private final int width;

    private final int height;

    VideoResolutionPreset(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
