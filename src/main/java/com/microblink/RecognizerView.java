/*
 * Couples a camera view to a receipt recognizer session. The constructor registers the view as its
 * own frame listener and installs an internal camera events object that forwards preview and
 * permission events to the registered callback on the UI thread. initialize(ScanOptions) must run
 * before takePicture, confirmPicture, finishedScanning or preliminaryResults; it resets session
 * state and builds a RecognizerDispatcher that is fed from onCameraFrameResults and reports
 * results back through the callback. The lifecycle observer methods delegate to create, start,
 * resume, pause, stop and destroy, which also drive the dispatcher. A static lock serializes frame
 * enqueueing against terminate and finishedScanning.
 */
package com.microblink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.microblink.camera.hardware.camera.CameraSettings;
import com.microblink.camera.view.BaseCameraView;
import com.microblink.camera.view.CameraEventsListener;
import com.microblink.core.BlinkReceiptCoreSdk;
import com.microblink.core.ScanResults;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.BitmapUtils;
import com.microblink.internal.DeviceConfiguration;
import com.microblink.internal.EdgeDetectionProcessor;
import com.microblink.internal.FrameDescriptor;
import com.microblink.internal.FrameUtils;
import com.microblink.internal.Validate;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public final class RecognizerView extends RecognizerCameraView
        implements CameraDataListener, RecognizeDataCallback, OnCompleteListener<BitmapResult>, DefaultLifecycleObserver {

    /**
     * Null until initialize succeeds, and set back to null if initialize fails; checkIfInitialized
     * treats null as not initialized.
     */
    @Nullable
    private ScanOptions scanOptions = null;
    /**
     * Every forwarding path checks this for null, and runnables posted to the UI thread check it
     * again because destroy can clear it before they run.
     */
    @Nullable
    private CameraRecognizerCallback callback;

    /**
     * Read once in the constructor, so onCameraFrameResults compares against the scan type the SDK
     * reported when the view was built.
     */
    private final ScanType scanType;
    /**
     * The only listener that cameraEventsListener accepts.
     */
    private final SimpleCameraEvents simpleCameraEvents;
    @Nullable
    private FrameUploadRepository frameRepository = null;
    @Nullable
    private RecognizerDispatcher dispatcher;
    /**
     * Makes finishedScanning run once per session; initialize and the dispatcher's exception
     * callback reset it so finishing can be retried.
     */
    private boolean finishing = false;
    /**
     * False until the first confirmPicture of a session; while false, taken pictures are written
     * to internal storage as soon as they arrive in onCameraFrameResults.
     */
    private final AtomicBoolean hasConfirmedFrameInSession;
    /**
     * Static, so one lock is shared by every instance of this view.
     */
    private static final Object lock = new Object();

    public RecognizerView(@NonNull Context context) {
        this(context, null);
    }

    public RecognizerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.hasConfirmedFrameInSession = new AtomicBoolean(false);

        // The private overload only sets up device configuration; it is separate from the public
        // initialize(ScanOptions) that starts a session.
        initialize(context);
        scanType = BlinkReceiptSdk.scanType();
        this.simpleCameraEvents = new SimpleCameraEvents() {
            @Override
            public void onAutofocusStarted(@NonNull Rect[] areas) {
                super.onAutofocusStarted(areas);
                // Focusing is disabled while autofocus runs and re-enabled when it stops.
                canFocusCamera(false);
            }

            @Override
            public void onAutofocusStopped(@NonNull Rect[] areas) {
                super.onAutofocusStopped(areas);
                canFocusCamera(true);
            }

            @Override
            public void onCameraPreviewStarted() {
                super.onCameraPreviewStarted();
                // Posted so that the callback's methods run on the UI thread.
                runOnUIThread(() -> {
                    if (callback != null) {
                        callback.onPreviewStarted();
                    }
                });
            }

            @Override
            public void onCameraPreviewStopped() {
                super.onCameraPreviewStopped();
                runOnUIThread(() -> {
                    if (callback != null) {
                        callback.onPreviewStopped();
                    }
                });
            }

            @Override
            public void onCameraPermissionDenied() {
                super.onCameraPermissionDenied();
                runOnUIThread(() -> {
                    if (callback != null) {
                        callback.onPermissionDenied();
                    }
                });
            }
        };

        // This view receives its own frames; the events object goes through cameraEventsListener,
        // which accepts nothing else.
        this.cameraDataListener(this);
        this.cameraEventsListener(simpleCameraEvents);

        // Default camera options supply the video preset, aspect mode and near-scan setting.
        final CameraOptions cameraOptions =  CameraOptions.create();

        setVideoResolutionPreset(cameraOptions.videoResolutionPreset());
        setAspectMode(cameraOptions.aspectMode());
        setOptimizeCameraForNearScan(cameraOptions.optimizeCameraForNearScan());
    }

    @Override
    protected final void prepareCameraSettings(@NonNull CameraSettings cameraSettings) {
        super.prepareCameraSettings(cameraSettings);
        cameraSettings.setPreferCamera1ForSamsungDevices(false);

        // Lower bound on video resolution passed to the camera settings.
        cameraSettings.setMinAllowedVideoResolution(518400);
    }

    @Override
    public void onEdgeDetectionResults(@NonNull EdgeDetectionResult result) {
        // Edge detection results reach the callback like any other recognizer result, on the UI
        // thread.
        onRecognizerResult(result);
    }

    public void cameraEventsListener(@NonNull CameraEventsListener cameraEventsListener) {
        // areObjectsEqual compares with equals, so passing any other listener throws and the
        // internal events object cannot be replaced.
        if (areObjectsEqual(cameraEventsListener, simpleCameraEvents)) {
            super.setCameraEventsListener(cameraEventsListener);
        } else {
            throw new IllegalArgumentException("camera event listener is implicitly set.");
        }
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        create();
    }

    @Override
    public void create() {
        super.create();
        LogcatManager.event().debug(() -> "recognizer create");
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        start();
    }

    @Override
    public void start() {
        // The dispatcher is started only if initialize has already created one; the same holds for
        // resume and pause.
        super.start();
        if (dispatcher != null) {
            dispatcher.start();
        }

        LogcatManager.event().debug(() -> "recognizer start");
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        resume();
    }

    @Override
    public void resume() {
        super.resume();
        if (dispatcher != null) {
            dispatcher.resume();
        }

        LogcatManager.event().debug(() -> "recognizer resume");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        pause();
    }

    @Override
    public void pause() {
        super.pause();
        if (dispatcher != null) {
            dispatcher.pause();
        }

        LogcatManager.event().debug(() -> "recognizer pause");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        stop();
    }

    @Override
    public void stop() {
        // Unlike pause, stop leaves the dispatcher untouched.
        super.stop();

        LogcatManager.event().debug(() -> "recognizer stop");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        destroy();
    }

    @Override
    public void destroy() {
        super.destroy();
        LogcatManager.event().debug(() -> "destroying recognizer view");

        // terminate cancels the dispatcher and terminates the recognizer, then the callback is
        // cleared; any failure is logged and not rethrown, so destroy always returns normally.
        try {
            terminate();
            recognizerCallback(null);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
    }

    @Override
    public void onRecognizerResult(@NonNull final RecognizerResult data) {
        runOnUIThread(() -> {
            if (callback != null) {
                callback.onRecognizerResultsChanged(data);
            }
        });
    }

    @Override
    public void onRecognizerException(@NonNull final RecognizerException e) {
        LogcatManager.event().exception(() -> e);
    }

    @Override
    public void onBlurScoreChange(int blurScore) {
        LogcatManager.event().debug(() -> "recognizer blur score " + blurScore);
    }

    @Override
    public void onProcessStateChanged(int processState) {
        LogcatManager.event().debug(() -> "recognizer process state change " + processState);
    }

    @Override
    public void onCameraFrameResults(@NonNull final BitmapResult frame) {

        // Holding the lock keeps frames from being enqueued while terminate or finishedScanning is
        // cancelling or shutting down the dispatcher.
        synchronized (lock) {
            // Frames are dropped before initialize has created a dispatcher and once the
            // dispatcher reports it is shut down.
            if (dispatcher == null || dispatcher.isShutdown()) {
                return;
            }

            // With on-device OCR and the VIDEO_DEVICE scan type every frame is enqueued; otherwise
            // only TakePictureResult frames are. For example, with on-device OCR off a preview
            // frame is dropped but a taken picture is enqueued.
            if ((BlinkReceiptSdk.onDeviceOcr() && ScanType.VIDEO_DEVICE == scanType) || frame instanceof TakePictureResult) {
                LogcatManager.event().debug(() -> "dispatcher enqueue results");
                // Before the session's first confirmation each taken picture is stored right away;
                // after it, confirmPicture does the writing.
                if (frame instanceof TakePictureResult && !hasConfirmedFrameInSession.get()) {
                    writeFrameToInternal((TakePictureResult) frame);
                }
                dispatcher.enqueue(frame);
            }
        }
    }

    @Override
    public void onCameraFrameException(@NonNull final Exception e) {
        LogcatManager.event().exception(() -> e);
        // The exception is both logged and forwarded to the callback on the UI thread.
        runOnUIThread(() -> {
            if (callback != null) {
                callback.onException(e);
            }
        });
    }

    public void recognizerCallback(@Nullable CameraRecognizerCallback callback) {
        this.callback = callback;
    }

    public void takePicture(@NonNull CameraCaptureListener listener) {
        checkIfInitialized();
        LogcatManager.event().debug(() -> "recognizer take picture" );

        // Requires initialize; the interceptor is built with the SDK, this view and the caller's
        // listener.
        interceptor(new TakePictureInterceptor(BlinkReceiptSdk.sdk(), this, listener));
    }

    public void confirmPicture(@NonNull final BitmapResult bitmapResult) {
        checkIfInitialized();
        LogcatManager.event().debug(() -> "recognizer confirm picture" );
        try {

            // On the first confirmation of a session, images already stored internally for the
            // current receipt id are cleared and the flag is set, so onCameraFrameResults stops
            // writing pictures itself.
            if (!hasConfirmedFrameInSession.get()) {
               LogcatManager.event().debug(() -> "First confirmed frame of session");
               hasConfirmedFrameInSession.set(true);
               frameRepository.clearInternalImagesForSession(receiptId());
            }

            Bitmap bitmap;
            if (bitmapResult instanceof TakePictureResult) {
                final TakePictureResult takePictureResult = (TakePictureResult) bitmapResult;
                // update captured frame in internal storage
                bitmap = BitmapUtils.copy(takePictureResult.high(), false);
                writeFrameToInternal(takePictureResult);
            } else {
                bitmap = BitmapUtils.copy(bitmapResult.bitmap(), true);
            }
            if (frameRepository == null) {
                frameRepository = new FrameUploadRepository(getContext());
            }
            final ScanOptions options = this.scanOptions;
            // When frames are not stored, no onConfirmPicture or onException reaches the callback
            // from this path.
            if (options != null && options.storeFrames()) {
                try {
                    Objects.requireNonNull(frameRepository.capture(scanOptions, bitmap, receiptId(), bitmapResult.blurScore()))
                            .addOnSuccessListener(file -> {
                                // A null file from the capture task is reported to the callback as
                                // an exception.
                                if (file == null) {
                                    if (callback != null) {
                                        callback.onException(new Throwable("Unable to confirm picture!"));
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onConfirmPicture(file);
                                    }
                                }
                            })
                            .addOnFailureListener(e -> {
                                LogcatManager.event().exception(() -> e);
                                if (callback != null) {
                                    callback.onException(e);
                                }
                            });
                } catch (Exception e) {
                    LogcatManager.event().exception(() -> e);
                    if (callback != null) {
                        callback.onException(e);
                    }
                }
            }
        } catch (Throwable t) {
            LogcatManager.event().exception(() -> t);
            if (callback != null) {
                callback.onException(t);
            }
        }
    }

    /**
     * Copies the high-resolution image and describes it as a CAPTURED frame, passing height before
     * width as the descriptor constructor expects, along with blur score, blur, receipt and screen
     * flags and the current receipt id.
     */
    private void writeFrameToInternal(@NonNull final TakePictureResult takePictureResult) {
        final Bitmap bitmap = BitmapUtils.copy(takePictureResult.high(), false);
        final FrameDescriptor descriptor = new FrameDescriptor(
                FrameUtils.CAPTURED,
                bitmap.getHeight(),
                bitmap.getWidth(),
                takePictureResult.blurScore(),
                takePictureResult.blurry(),
                takePictureResult.receipt(),
                takePictureResult.screen(),
                receiptId()
        );

        // After a successful write the recognizer's receipt() is called and its return value is
        // ignored.
        Objects.requireNonNull(frameRepository.writeToInternal(bitmap, descriptor))
                .addOnSuccessListener(file -> Recognizer.getInstance(getContext()).receipt());
    }

    @Override
    public void onComplete(@NonNull BitmapResult bitmapResult) {
        // Checked once before posting and again inside the runnable, since the callback may be
        // cleared in between.
        if (callback != null) {
            runOnUIThread(() -> {
                if (callback != null) {
                    callback.onRecognizerResultsChanged(bitmapResult);
                }
            });
        }
    }

    public void lifecycle(@NonNull LifecycleOwner owner) {
        // Once registered, the owner's lifecycle drives create through destroy on this view.
        owner.getLifecycle().addObserver(this);
    }

    private void addMerchantLookupListener() {
        final Recognizer recognizer = Recognizer.getInstance(getContext());
        // Merchant results with a null or empty name are ignored; unlike the other forwards, the
        // callback is invoked directly on whatever thread the recognizer reports on.
        recognizer.observeMerchantLookupProcess(merchantResult -> {
            if (callback != null && !StringUtils.isNullOrEmpty(merchantResult.getName())) {
                callback.onRecognizerResultsChanged(new MerchantRecognizerResult(merchantResult.getName()));
            }
        });
    }

    /**
     * Must run on the main thread and after the SDK is initialized. Each call starts a new
     * session: the confirmed-frame and finishing flags are reset, frames are dispatched again, a
     * fresh frame repository is created and an earlier dispatcher is cancelled.
     */
    @MainThread
    public void initialize(@NonNull ScanOptions options) {
        // Throws before any session state is changed if the SDK has not been initialized.
        Validate.throwIfSdkNotInitialized();
        hasConfirmedFrameInSession.set(false);
        finishing = false;
        // Re-enables frame delivery for the new session.
        canReceiveFrame(true);
        scanOptions = Objects.requireNonNull(options);
        frameRepository = new FrameUploadRepository(getContext());

        try {
            final Recognizer recognizer = Recognizer.getInstance(getContext());
            recognizer.initialize(scanOptions);
            // The edge detection processor is assigned only when edges are requested;
            // shouldRunEdgeDetection checks the options again anyway.
            if (options.detectEdges()) {
                edgeDetectionProcessor = Recognizer.getInstance(getContext()).edgeDetectionProcessor();
            }

            addMerchantLookupListener();

            if (dispatcher != null) {
                dispatcher.cancel();
            }
            dispatcher = new RecognizerDispatcher(
                    getContext(),
                    BlinkReceiptSdk.sdk(),
                    new DispatcherOptions(DispatcherOptions.CONTINUOUS_FRAME_QUEUE).async(true),
                    new RecognizerCallback() {
                        @Override
                        public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {
                            if (callback != null) {
                                runOnUIThread(() -> {
                                    if (callback != null) {
                                        LogcatManager.event().debug(() -> "recognizer onRecognizerDone");
                                        callback.onRecognizerDone(results, media);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onRecognizerException(@NonNull Throwable exception) {
                            // Clearing the flag lets finishedScanning be called again after a
                            // recognition failure.
                            finishing = false;
                            if (callback != null) {
                                runOnUIThread(() -> {
                                    if (callback != null) {
                                        LogcatManager.event().debug(() -> "recognizer onRecognizerException " + exception);
                                        callback.onRecognizerException(exception);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onRecognizerResultsChanged(@NonNull RecognizerResult result) {
                            if (callback != null) {
                                runOnUIThread(() -> {
                                    if (callback != null) {
                                        LogcatManager.event().debug(() -> "recognizer onRecognizerResultsChanged " + result);
                                        callback.onRecognizerResultsChanged(result);
                                    }
                                });
                            }
                        }
                    },
                    recognizer.detector(),
                    recognizer.merchantManager(),
                    LogcatManager.event(),
                    this
            );
        } catch (Throwable throwable) {
            // On failure the session is torn down and scanOptions cleared, so checkIfInitialized
            // rejects later calls; the original throwable is rethrown.
            LogcatManager.event().exception(() -> throwable);
            terminate();
            scanOptions = null;
            throw throwable;
        }
    }

    public void terminate() {
        // Uses the application context rather than the view's context; requireNonNull throws if
        // the SDK has none.
        synchronized (lock) {
            if (dispatcher != null) {
                LogcatManager.event().debug(() -> "terminate cancel dispatcher");
                dispatcher.cancel();
            }
            Recognizer.getInstance(Objects.requireNonNull(BlinkReceiptCoreSdk.applicationContext())).terminate();
        }
    }

    public void finishedScanning() {
        synchronized (lock) {
            LogcatManager.event().debug(() -> "recognizer finished scanning " + finishing);
            // A second call while finishing does nothing, and checkIfInitialized runs only on the
            // first call.
            if (!finishing) {
                checkIfInitialized();
                finishing = true;
                if (dispatcher != null) {
                    // Shutdown rather than cancel; afterwards preliminaryResults throws once the
                    // dispatcher reports it is shut down.
                    dispatcher.shutdown();
                }
                stopDispatchingFrames();
            }
        }
    }

    /**
     * Requires initialize and a dispatcher that is not shut down; asks the recognizer for interim
     * results built from the dispatcher's state.
     */
    public void preliminaryResults() {
        checkIfInitialized();

        if (dispatcher != null && dispatcher.isShutdown()) {
            throw new IllegalStateException("Recognizer is already shutdown!");
        }

        final Recognizer recognizer = Recognizer.getInstance(getContext());

        recognizer.preliminaryResults(dispatcher.state(), new RecognizerCallback() {
            @Override
            public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {

            }

            @Override
            public void onRecognizerException(@NonNull Throwable exception) {

            }

            @Override
            public void onRecognizerResultsChanged(@NonNull RecognizerResult result) {
                // Only PreliminaryResult values are forwarded, marked with whether the dispatcher
                // is processing a frame, and sent to the callback on the UI thread through
                // onRecognizerResult; done and exception events are ignored.
                if (result instanceof PreliminaryResult) {
                    final PreliminaryResult preliminaryResult = (PreliminaryResult) result;
                    try {
                        preliminaryResult.processing(dispatcher != null && dispatcher.processingFrame());
                        onRecognizerResult(preliminaryResult);
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                    }
                }
            }
        });
    }

    private void checkIfInitialized() {
        // A non-null scanOptions is the only sign of initialization this view checks.
        if (scanOptions != null) {
            return;
        }
        throw new IllegalStateException(
                "The recognizer has not been initialized with options, " +
                        "make sure to call Recognizer.getInstance().initialize() first. ( Scan options is null )");
    }

    @NonNull
    private String receiptId() {
        // Read from the recognizer singleton each time, so it reflects the current session's
        // receipt id.
        return Recognizer.getInstance(getContext()).receiptId();
    }

    private <T> boolean areObjectsEqual(@Nullable T o1, @Nullable T o2) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null.
        if (o1 == null) {
            return o2 == null;
        } else {
            return o1.equals(o2);
        }
    }

    @Override
    boolean shouldRunEdgeDetection() {
        final EdgeDetectionProcessor processor = Recognizer.getInstance(getContext()).edgeDetectionProcessor();
        // Every condition must hold; for example, with edges requested and a processor present, a
        // processor whose above-threshold count is at its limit returns false.
        return scanOptions != null
                && scanOptions.detectEdges()
                && processor != null
                && !processor.aboveThresholdCountAtLimit()
                && processor.isNthFrame();
    }

    private void initialize(@NonNull Context context) {
        // Runs from the constructor, before the scan type is read or any listener is registered.
        DeviceConfiguration.setup(context);
        LogcatManager.event().debug(() -> "device manager setup");
    }
}
