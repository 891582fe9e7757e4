package com.microblink;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.VideoResolutionPreset;
import com.microblink.camera.hardware.orientation.Orientation;
import com.microblink.camera.view.CameraAspectMode;

/**
 * camera options: scan region, video resolution, aspect mode, near scan optimization and orientation
 */
public class CameraOptions implements Parcelable {

    /**
     * Parcels are rebuilt through the protected constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Creator<CameraOptions> CREATOR = new Creator<CameraOptions>() {
        @Override
        public CameraOptions createFromParcel(Parcel source) {
            return new CameraOptions(source);
        }

        @Override
        public CameraOptions[] newArray(int size) {
            return new CameraOptions[size];
        }
    };

    /**
     * The enum fields may be null. The parcel format encodes null as -1.
     */
    private final RectF scanRegion;
    private final VideoResolutionPreset videoResolutionPreset;
    private final CameraAspectMode aspectMode;
    private final boolean optimizeCameraForNearScan;
    private final Orientation orientation;

    /**
     * creates options with the provided values
     */
    public CameraOptions(
            RectF scanRegion,
            VideoResolutionPreset videoResolutionPreset,
            CameraAspectMode aspectMode,
            boolean optimizeCameraForNearScan,
            Orientation orientation
    ) {
        this.scanRegion = scanRegion;
        this.videoResolutionPreset = videoResolutionPreset;
        this.aspectMode = aspectMode;
        this.optimizeCameraForNearScan = optimizeCameraForNearScan;
        this.orientation = orientation;
    }

    /**
     * creates options with default values:
     * <ul>
     *     <li>scan region: the entire image frame</li>
     *     <li>video resolution preset, default preset from {@link FrameCharacteristics#defaultVideoResolution()}</li>
     *     <li>orientation: {@link Orientation#ORIENTATION_PORTRAIT}</li>
     * </ul>
     * @return default {@link CameraOptions} that can serve as
     * starting point for further customization
     */
    public static CameraOptions create() {
        // Relative coordinates from 0 to 1, so this region covers the whole frame.
        return create(
                new RectF(0.f, 0.f, 1.f, 1.f),
                Orientation.ORIENTATION_PORTRAIT
        );
    }

    /**
     * creates camera options with the default video resolution and {@link CameraAspectMode#ASPECT_FILL}
     * @param scanRegion the region to crop preview to, in relative pixel coordinates
     * @param orientation the {@link Orientation} to use
     * @return {@link CameraOptions} with provided orientation and scan region.
     */
    public static CameraOptions create(RectF scanRegion, Orientation orientation) {
        // Near-scan optimization defaults to false.
        return create(
                scanRegion,
                FrameCharacteristics.defaultVideoResolution(),
                CameraAspectMode.ASPECT_FILL, false, orientation);
    }

    /**
     * creates camera options from the provided values
     * @param scanRegion the region to crop preview to, in relative pixel coordinates
     * @param videoResolutionPreset one of the video resolutions, see {@link VideoResolutionPreset}
     * @param aspectMode the aspect mode of the camera preview, see {@link CameraAspectMode}
     * @param optimizeCameraForNearScan if set to true, camera will be optimized for scanning
     *                                  items placed close to the camera
     * @param orientation the {@link Orientation} to use
     * @return {@link CameraOptions} each property set to provided value, can serve as starting point
     * for further customization
     */
    public static CameraOptions create(
            RectF scanRegion,
            VideoResolutionPreset videoResolutionPreset,
            CameraAspectMode aspectMode,
            boolean optimizeCameraForNearScan,
            Orientation orientation
    ) {
        return new CameraOptions(
                scanRegion,
                videoResolutionPreset,
                aspectMode,
                optimizeCameraForNearScan,
                orientation
        );
    }

    /**
     * Reads fields in the order writeToParcel writes them: region, preset, aspect mode, near-scan
     * byte, orientation.
     */
    protected CameraOptions(Parcel in) {
        this.scanRegion = in.readParcelable(RectF.class.getClassLoader());
        int tmpVideoResolutionPreset = in.readInt();
        // -1 means null. Any other value is an ordinal, so the order of enum constants must match
        // between writer and reader.
        this.videoResolutionPreset = tmpVideoResolutionPreset == -1 ? null : VideoResolutionPreset.values()[tmpVideoResolutionPreset];
        int tmpCameraAspectMode = in.readInt();
        this.aspectMode = tmpCameraAspectMode == -1 ? null : CameraAspectMode.values()[tmpCameraAspectMode];
        this.optimizeCameraForNearScan = in.readByte() != 0;
        int tmpOrientation = in.readInt();
        this.orientation = tmpOrientation == -1 ? null : Orientation.values()[tmpOrientation];
    }

    public RectF scanRegion() {
        return scanRegion;
    }

    public VideoResolutionPreset videoResolutionPreset() {
        return videoResolutionPreset;
    }

    public CameraAspectMode aspectMode() {
        return aspectMode;
    }

    public boolean optimizeCameraForNearScan() {
        return optimizeCameraForNearScan;
    }

    public Orientation orientation() {
        return orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.scanRegion, flags);
        // Enums are written as ordinals, with -1 for null, matching the decoding in the parcel
        // constructor.
        dest.writeInt(this.videoResolutionPreset == null ? -1 : this.videoResolutionPreset.ordinal());
        dest.writeInt(this.aspectMode == null ? -1 : this.aspectMode.ordinal());
        // The boolean is stored as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.optimizeCameraForNearScan ? 1 : 0));
        dest.writeInt(this.orientation == null ? -1 : this.orientation.ordinal());
    }

    @NonNull
    @Override
    public String toString() {
        return "CameraOptions{" +
                "scanRegion=" + scanRegion +
                ", videoResolutionPreset=" + videoResolutionPreset +
                ", aspectMode=" + aspectMode +
                ", optimizeCameraForNearScan=" + optimizeCameraForNearScan +
                ", orientation=" + orientation +
                '}';
    }
}
