/*
 * Camera view that passes preview frames to native processing one at a time and routes the
 * results. The inner listener accepts a frame only when no frame is in progress, dispatching is
 * enabled and the view is resumed; it sets the frame's orientation and visible region, processes
 * it, then hands the result either to an interceptor or to a frame handler plus enqueue().
 * enqueue() counts consecutive blurry frames to request a focus and forwards each result to the
 * data listener. scanRegion() turns a normalized scan region into the region used on camera
 * frames, and the atomic flags are shared between the UI thread and the frame callback.
 */
package com.microblink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.CameraListener;
import com.microblink.camera.hardware.camera.CameraType;
import com.microblink.camera.hardware.camera.frame.ICameraFrame;
import com.microblink.camera.hardware.orientation.Orientation;
import com.microblink.camera.view.BaseCameraView;
import com.microblink.internal.CameraRecognizerFactory;
import com.microblink.internal.CameraUtil;
import com.microblink.internal.EdgeDetectionProcessor;
import com.microblink.internal.NativeLibraryLoader;
import com.microblink.internal.Sdk;
import com.microblink.internal.Validate;
import com.microblink.logcat.LogcatManager;

import java.util.concurrent.atomic.AtomicBoolean;

class RecognizerCameraView extends BaseCameraView {

    /**
     * Ten consecutive frames scored below the focus threshold cause one focus request.
     */
    private static final int MAX_BLURRY_FRAME_COUNT = 10;
    /**
     * Normalized region passed to each camera frame; null means the whole frame is used.
     */
    private RectF regionOfInterest;
    /**
     * True while a frame is being processed, so canReceiveFrame() turns away new frames meanwhile.
     */
    private final AtomicBoolean isProcessingFrame = new AtomicBoolean(false);
    private final AtomicBoolean canProcessFrame = new AtomicBoolean(true);
    private final AtomicBoolean canFocusCamera = new AtomicBoolean(true);
    private RectF scanRegionOfInterest;
    /**
     * Count of consecutive blurry frames; reset by a sharp frame or by a focus request.
     */
    private int blurryFrameCount;
    private boolean enableEnhancedAutoFocus = true;
    protected EdgeDetectionProcessor edgeDetectionProcessor;
    private CameraDataListener listener;
    private Interceptor interceptor;

    public RecognizerCameraView(Context context) {
        super(context);
    }

    public RecognizerCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps the normalized scan region from the given screen orientation into frame coordinates,
     * then flips it for the camera's pixel layout and facing. Portrait example: left 0.1, top 0.2,
     * right 0.6, bottom 0.6 gives left 0.2, top 1 - 0.6 = 0.4, width 0.4 and height 0.5.
     */
    private void prepareRegionOfInterest(Orientation orientation) {
        if (scanRegionOfInterest != null) {
            float roiLeft = scanRegionOfInterest.left;
            float roiTop = scanRegionOfInterest.top;
            float roiWidth = scanRegionOfInterest.right;
            float roiHeight = scanRegionOfInterest.bottom;

            if (orientation == Orientation.ORIENTATION_LANDSCAPE_LEFT) {
                roiLeft = 1 - (roiLeft + scanRegionOfInterest.width());
                roiTop = 1 - (roiTop + scanRegionOfInterest.height());
            } else {
                if (orientation == Orientation.ORIENTATION_PORTRAIT) {
                    roiLeft = roiTop;
                    roiTop = 1 - roiWidth;
                    // rotate the region into portrait: width and height swap
                    roiWidth = scanRegionOfInterest.height();
                    roiHeight = scanRegionOfInterest.width();
                } else {
                    if (orientation == Orientation.ORIENTATION_PORTRAIT_UPSIDE) {
                        roiLeft = 1 - (roiTop + scanRegionOfInterest.height());
                        roiTop = scanRegionOfInterest.left;
                        //swap width and height
                        roiWidth = scanRegionOfInterest.height();
                        roiHeight = scanRegionOfInterest.width();
                    }
                }
            }
            final CameraType openedCameraType = getOpenedCameraType();
            // Landscape-left pixels are mirrored horizontally by taking 1 - (left + width), for
            // example 1 - (0.2 + 0.4) = 0.4.
            if (areCameraPixelsLandscapeLeft()) {
                // rotate coordinates 180 degrees
                roiLeft = 1 - (roiLeft + roiWidth);
                // backface has upside down y axis since it uses landscape right orientation
                // while frontface uses portrait orientation
                if (openedCameraType == CameraType.CAMERA_BACKFACE) {
                    roiTop = 1 - (roiTop + roiHeight);
                }
            } else {
                // portrait orientation images are flipped on horizontal axis, fix it here
                if (openedCameraType == CameraType.CAMERA_FRONTFACE) {
                    roiTop = 1 - (roiTop + roiHeight);
                }
            }

            // The third and fourth values passed here hold the computed width and height, not
            // right and bottom.
            regionOfInterest = new RectF(roiLeft, roiTop, roiWidth, roiHeight);
        } else {
            // With no scan region set, the whole frame is used.
            regionOfInterest = new RectF(0, 0, 1, 1);
        }
    }

    @Override
    protected boolean requireAutofocusFeature() {
        return false;
    }

    @Override
    protected void onActivityFlip() {
    }

    @NonNull
    @Override
    protected CameraListener createCameraListener() {
        return new ReceiptCameraListener(BlinkReceiptSdk.sdk());
    }

    /**
     * Validates both sizes before storing the region, and computes the frame region for portrait
     * orientation only.
     */
    public void scanRegion(RectF scanRegion) {
        Validate.validateScanRegion(scanRegion.width(), "Width");
        Validate.validateScanRegion(scanRegion.height(), "Height");

        scanRegionOfInterest = scanRegion;

        prepareRegionOfInterest(Orientation.ORIENTATION_PORTRAIT);
    }

    /**
     * When false, the listener refuses new frames and recycles any frame already delivered without
     * processing it.
     */
    void canReceiveFrame(@SuppressWarnings("SameParameterValue") boolean value) {
        canProcessFrame.set(value);
    }

    void canFocusCamera(@SuppressWarnings("SameParameterValue") boolean value) {
        canFocusCamera.set(value);
    }

    void cameraDataListener(final CameraDataListener cameraDataListener) {
        listener = cameraDataListener;
    }

    protected void interceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    public void enableEnhancedAutofocus(boolean enableEnhancedAutofocus) {
        this.enableEnhancedAutoFocus = enableEnhancedAutofocus;
    }

    void clearInterceptors() {
        interceptor(null);
    }

    /**
     * Blur counting runs only with enhanced autofocus on and focusing allowed. For example nine
     * blurry frames and one sharp one reset the count to 0, while ten blurry frames in a row call
     * focusCamera() and restart the count; the listener receives every result either way.
     */
    public void enqueue(@NonNull BitmapResult bitmapResult) {
        final int blurScore = bitmapResult.blurScore();
        if (enableEnhancedAutoFocus) {
            if (canFocusCamera.get()) {
                if (blurScore < CameraUtil.MIN_BLUR_SCORE_REQUEST_FOCUS) {
                    blurryFrameCount++;
                } else {
                    blurryFrameCount = 0;
                }

                if (blurryFrameCount == MAX_BLURRY_FRAME_COUNT) {
                    blurryFrameCount = 0;
                    focusCamera();
                }
            }
        }

        if (listener != null) {
            listener.onCameraFrameResults(bitmapResult);
        }
    }

    boolean shouldRunEdgeDetection() {
        return edgeDetectionProcessor != null;
    }

    /**
     * Allowed only from the destroyed state; the native library and frame factory are set up
     * before delegating to the base create().
     */
    @Override
    public void create() {
        if (mCameraViewState != CameraViewState.DESTROYED) {
            throw new IllegalStateException("It is not allowed to call create() on already created view (state is " + mCameraViewState.name() + ")");
        }
        NativeLibraryLoader.ensureNativeLibraryLoaded();
        setCameraFrameFactory(new CameraRecognizerFactory(BlinkReceiptSdk.camera()));

        super.create();
    }

    /**
     * After the base teardown, any pending interceptor is cancelled and then dropped so it
     * receives no further results.
     */
    @Override
    public void destroy() {
        super.destroy();

        final Cancelable interceptor = this.interceptor;
        if (interceptor != null) {
            interceptor.cancel();
        }
        interceptor(null);
    }

    protected void stopDispatchingFrames() {
        canProcessFrame.set(false);
    }

    /**
     * Receives camera frames and runs the native processing for them, one frame at a time.
     */
    private class ReceiptCameraListener extends BaseCameraListener {

        private final CameraFrameProcessor processor;
        private FrameHandler frameHandler;

        @NonNull
        private final Sdk sdk;

        ReceiptCameraListener(@NonNull Sdk sdk) {
            super(RecognizerCameraView.this);
            this.sdk = sdk;
            processor = new CameraFrameProcessor(sdk);
        }

        @Override
        public boolean canReceiveFrame() {
            // All three conditions must hold; isProcessingFrame is what keeps frames from
            // overlapping.
            return !isProcessingFrame.get() && canProcessFrame.get() && mCameraViewState == CameraViewState.RESUMED;
        }

        @Override
        public void onCameraFrame(@NonNull ICameraFrame cameraFrame) {
            if (!canProcessFrame.get()) {
                // If frame processing is cancelled while starting native part, just return the frame, don't process it
                cameraFrame.recycle();
                return;
            }
            if (processor != null) {

                // Set before any native work and cleared only after the frame is recycled;
                // exceptions from processing are caught so the flag still gets cleared.
                isProcessingFrame.set(true);
                // Every frame is marked landscape-right, and the visible part uses the region
                // computed by prepareRegionOfInterest().
                cameraFrame.setOrientation(Orientation.ORIENTATION_LANDSCAPE_RIGHT);
                if (regionOfInterest == null) {
                    regionOfInterest = new RectF(0.0f, 0.0f, 1.0f, 1.0f);
                }
                cameraFrame.setVisiblePart(regionOfInterest);
                // When the native part cannot be initialized, the frame is only recycled and
                // nothing is delivered.
                if (cameraFrame.initializeNativePart(0)) {
                    CameraFrameResult result = null;

                    try {
                        result = processor.processCameraFrame(cameraFrame, getCameraSensorOrientation());
                    } catch (Exception ex) {
                        LogcatManager.event().exception(() -> ex);
                    }

                    if (result != null) {
                        // The handler is chosen once, from the first result. If a 1080p bitmap is
                        // present its scale is its width over that of the frame the edges are found
                        // on, for example 1080 / 540 = 2.
                        if (frameHandler == null) {
                            Bitmap image1080 = result.frame1080p();
                            frameHandler = image1080 != null
                                    ? new FrameHandler1080( sdk, edgeDetectionProcessor, listener, image1080.getWidth() / result.bitmap().getWidth())
                                    : new FrameHandler720(sdk,edgeDetectionProcessor,listener);
                        }

                        // With an interceptor set, results go only to it. Frame handling,
                        // blur-driven focus and the listener are skipped. Read once, as destroy
                        // and clearInterceptors reset the field on the UI thread.
                        final Interceptor interceptor = RecognizerCameraView.this.interceptor;
                        if (interceptor != null) {
                            interceptor.onIntercept(result);
                        } else {
                            frameHandler.processImage(result);
                            enqueue(result);
                        }
                    } else {
                        LogcatManager.event().debug(() -> "unable to obtain camera frame results from processor.");
                    }
                }
                // Recycled before the flag is cleared, so the next frame is accepted only after
                // this one is released.
                cameraFrame.recycle();
                isProcessingFrame.set(false);
            } else {
                cameraFrame.recycle();
            }
        }

        /**
         * High-resolution frames are not used by this view.
         */
        @Override
        public void onHighResFrame(@NonNull ICameraFrame cameraFrame) {
        }
    }

}
