// Replacement for the maker's camera library: a stand-in camera view whose camera sees the bitmaps handed to it.
package com.microblink.camera.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.camera.hardware.camera.CameraListener;
import com.microblink.camera.hardware.camera.CameraSettings;
import com.microblink.camera.hardware.camera.CameraType;
import com.microblink.camera.hardware.camera.VideoResolutionPreset;
import com.microblink.camera.hardware.camera.camera1.Camera1Manager;
import com.microblink.camera.hardware.camera.camera2.frame.Camera2FramePool;
import com.microblink.camera.hardware.camera.frame.CameraFrameFactory;
import com.microblink.camera.hardware.camera.frame.ICameraFrame;
import com.microblink.camera.hardware.orientation.Orientation;

import java.util.Objects;

/**
 * A camera view driven through create, start, resume, pause, stop and destroy, in that order.
 * <p>
 * The device behind it has one back-facing camera whose sensor is mounted at 90 degrees. Resuming
 * opens the camera (if the app holds the CAMERA permission) and starts the preview; pausing stops
 * it. What the camera sees is whatever picture is handed to {@link #deliverPreviewFrame(Bitmap)}:
 * each call is one preview frame of that scene at the preset's size, offered to the camera
 * listener the way a device offers its frames.
 */
public abstract class BaseCameraView extends FrameLayout {

    public enum CameraViewState {
        DESTROYED,
        CREATED,
        STARTED,
        RESUMED
    }

    /**
     * The base of the listener a subclass hands out from {@link #createCameraListener()}.
     */
    protected static abstract class BaseCameraListener implements CameraListener {

        protected BaseCameraListener(@NonNull BaseCameraView view) {
            Objects.requireNonNull(view);
        }
    }

    /**
     * The mounting angle is fixed here for every device, so getCameraSensorOrientation always
     * returns 90 and areCameraPixelsLandscapeLeft always returns false in this stub. A view over
     * real hardware reads the angle of the opened camera from the device, and it differs between
     * cameras, commonly 90 for back ones and 270 for front ones.
     */
    private static final int SENSOR_ORIENTATION = 90;

    protected volatile CameraViewState mCameraViewState = CameraViewState.DESTROYED;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Object frameLock = new Object();

    @Nullable
    private CameraFrameFactory cameraFrameFactory;
    @Nullable
    private CameraEventsListener cameraEventsListener;
    @NonNull
    private VideoResolutionPreset videoResolutionPreset = VideoResolutionPreset.VIDEO_RESOLUTION_720p;

    @Nullable
    private CameraSettings cameraSettings;
    @Nullable
    private CameraListener cameraListener;

    /**
     * The open camera's preview: set while the preview runs, guarded by frameLock.
     */
    @Nullable
    private Preview preview;
    private long lastFrameId = 0L;

    public BaseCameraView(@NonNull Context context) {
        super(context);
    }

    public BaseCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    protected abstract CameraListener createCameraListener();

    /**
     * Whether the camera must be able to autofocus; the stand-in camera always can.
     */
    protected boolean requireAutofocusFeature() {
        return true;
    }

    /**
     * Called when the activity turns upside down; the stand-in device is never turned.
     */
    protected void onActivityFlip() {
    }

    /**
     * Lets a subclass change the settings before the camera is opened.
     */
    protected void prepareCameraSettings(@NonNull CameraSettings cameraSettings) {
    }

    protected void setCameraFrameFactory(@NonNull CameraFrameFactory cameraFrameFactory) {
        this.cameraFrameFactory = Objects.requireNonNull(cameraFrameFactory);
    }

    protected void setCameraEventsListener(@Nullable CameraEventsListener cameraEventsListener) {
        this.cameraEventsListener = cameraEventsListener;
    }

    /**
     * Takes effect the next time the preview starts.
     */
    public void setVideoResolutionPreset(@NonNull VideoResolutionPreset videoResolutionPreset) {
        this.videoResolutionPreset = Objects.requireNonNull(videoResolutionPreset);
    }

    /**
     * ASPECT_FILL, the one mode, is what the frames always do: the scene covers the whole frame.
     */
    public void setAspectMode(@NonNull CameraAspectMode aspectMode) {
        Objects.requireNonNull(aspectMode);
    }

    /**
     * Focuses for things close to the lens; the stand-in's scene is always in focus, so this
     * changes nothing.
     */
    public void setOptimizeCameraForNearScan(boolean optimizeCameraForNearScan) {
    }

    public void create() {
        requireState(CameraViewState.DESTROYED, "create");
        if (cameraFrameFactory == null) {
            throw new IllegalStateException("A camera frame factory must be set before create()");
        }
        CameraSettings settings = new CameraSettings();
        prepareCameraSettings(settings);
        cameraSettings = settings;
        cameraListener = createCameraListener();
        mCameraViewState = CameraViewState.CREATED;
    }

    public void start() {
        requireState(CameraViewState.CREATED, "start");
        mCameraViewState = CameraViewState.STARTED;
    }

    /**
     * Opens the camera and starts its preview. Without the CAMERA permission the camera stays
     * closed and the events listener hears that the permission was denied.
     */
    public void resume() {
        requireState(CameraViewState.STARTED, "resume");
        mCameraViewState = CameraViewState.RESUMED;
        CameraEventsListener events = cameraEventsListener;

        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (events != null) {
                events.onCameraPermissionDenied();
            }
            return;
        }
        CameraSettings settings = Objects.requireNonNull(cameraSettings);
        VideoResolutionPreset preset = videoResolutionPreset;
        if (preset.width() * preset.height() < settings.minAllowedVideoResolution()) {
            if (events != null) {
                events.onError(new IllegalStateException("The camera has no preview size of at least "
                        + settings.minAllowedVideoResolution() + " pixels"));
            }
            return;
        }
        CameraFrameFactory factory = Objects.requireNonNull(cameraFrameFactory);
        int width = preset.width();
        int height = preset.height();
        FrameSource frames;
        // The device is held upright.
        if (settings.preferCamera1ForSamsungDevices() && "samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            Camera1Manager camera1 = new Camera1Manager(factory, width, height);
            frames = (argb, frameId) -> camera1.previewFrame(argb, frameId, Orientation.ORIENTATION_PORTRAIT);
        } else {
            Camera2FramePool camera2 = new Camera2FramePool(factory);
            frames = (argb, frameId) -> camera2.previewFrame(argb, width, height, frameId, Orientation.ORIENTATION_PORTRAIT);
        }
        synchronized (frameLock) {
            preview = new Preview(width, height, frames);
        }
        if (events != null) {
            events.onCameraPreviewStarted();
        }
    }

    /**
     * Stops the preview, after the frame in delivery (if any) has been handled.
     */
    public void pause() {
        requireState(CameraViewState.RESUMED, "pause");
        boolean wasRunning;
        synchronized (frameLock) {
            wasRunning = preview != null;
            preview = null;
            mCameraViewState = CameraViewState.STARTED;
        }
        CameraEventsListener events = cameraEventsListener;
        if (wasRunning && events != null) {
            events.onCameraPreviewStopped();
        }
    }

    public void stop() {
        requireState(CameraViewState.STARTED, "stop");
        mCameraViewState = CameraViewState.CREATED;
    }

    public void destroy() {
        requireState(CameraViewState.CREATED, "destroy");
        cameraListener = null;
        cameraSettings = null;
        mCameraViewState = CameraViewState.DESTROYED;
    }

    /**
     * Shows the camera a scene, the picture as a user holding the device upright would see it,
     * and delivers one preview frame of it on the calling thread (which acts as the camera's
     * thread). The frame is the scene as the sensor sees it: turned by the sensor's orientation
     * and scaled to cover the preset's size, cropped at the centre.
     *
     * @return true if the camera listener received the frame; false if the preview is not running
     * or the listener could not take a frame, in which case the camera drops it
     */
    public boolean deliverPreviewFrame(@NonNull Bitmap scene) {
        synchronized (frameLock) {
            Preview preview = this.preview;
            CameraListener listener = cameraListener;
            if (preview == null || listener == null || !listener.canReceiveFrame()) {
                return false;
            }
            listener.onCameraFrame(preview.frames.frame(sensorPixels(scene, preview.width, preview.height), ++lastFrameId));
            return true;
        }
    }

    @NonNull
    private int[] sensorPixels(@NonNull Bitmap scene, int width, int height) {
        // ASPECT_FILL: the turned scene covers the whole frame.
        float scale = Math.max((float) width / scene.getHeight(), (float) height / scene.getWidth());
        Matrix matrix = new Matrix();
        matrix.postTranslate(-scene.getWidth() / 2f, -scene.getHeight() / 2f);
        matrix.postRotate(-SENSOR_ORIENTATION);
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);

        Bitmap sensor = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(sensor).drawBitmap(scene, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        int[] pixels = new int[width * height];
        sensor.getPixels(pixels, 0, width, 0, 0, width, height);
        sensor.recycle();
        return pixels;
    }

    /**
     * The open camera, or null when none is open.
     */
    @Nullable
    public CameraType getOpenedCameraType() {
        synchronized (frameLock) {
            return preview != null ? CameraType.CAMERA_BACKFACE : null;
        }
    }

    /**
     * Whether the sensor's pixels run landscape-left, which is so for a sensor mounted at 270
     * degrees.
     */
    public boolean areCameraPixelsLandscapeLeft() {
        return SENSOR_ORIENTATION == 270;
    }

    /**
     * How far, clockwise, a sensor frame must be turned to stand upright.
     */
    public int getCameraSensorOrientation() {
        return SENSOR_ORIENTATION;
    }

    /**
     * Focuses the running camera over the whole frame; the events listener hears autofocus start
     * and stop on the UI thread, or autofocus fail when no preview runs.
     */
    public void focusCamera() {
        Preview preview;
        synchronized (frameLock) {
            preview = this.preview;
        }
        CameraEventsListener events = cameraEventsListener;
        if (events == null) {
            return;
        }
        if (preview == null) {
            runOnUIThread(events::onAutofocusFailed);
            return;
        }
        Rect[] areas = {new Rect(0, 0, preview.width, preview.height)};
        runOnUIThread(() -> events.onAutofocusStarted(areas));
        // Stopped is posted right after started, with no focusing time between them. A real camera
        // reports the stop only when its focus run ends, and it may report failure instead.
        runOnUIThread(() -> events.onAutofocusStopped(areas));
    }

    /**
     * Posts to the main thread.
     */
    public void runOnUIThread(@NonNull Runnable runnable) {
        uiHandler.post(runnable);
    }

    private void requireState(CameraViewState expected, String call) {
        if (mCameraViewState != expected) {
            throw new IllegalStateException("It is not allowed to call " + call + "() in state "
                    + mCameraViewState.name() + ", only in state " + expected.name());
        }
    }

    private interface FrameSource {

        @NonNull
        ICameraFrame frame(@NonNull int[] argb, long frameId);
    }

    /**
     * A running preview of a fixed size and where its frames come from.
     */
    private static final class Preview {

        final int width;
        final int height;
        @NonNull
        final FrameSource frames;

        Preview(int width, int height, @NonNull FrameSource frames) {
            this.width = width;
            this.height = height;
            this.frames = frames;
        }
    }
}
