/*
 * Tests RecognizerView inside a Robolectric ComponentActivity. The tests cover how the activity
 * lifecycle starts and stops the camera preview, how preview frames are turned upright, cropped
 * and scored for sharpness, and how edge detection guides the caller and crops frames. They also
 * cover what takePicture, confirmPicture and finishedScanning do. setUp creates the activity and
 * initializes the SDK, keeping the engine that leaves so tearDown can restore it after tests that
 * swap in engineFinding. Frames are drawn by receipt and pushed with deliverPreviewFrame, and
 * everything the view reports collects in Heard, in order. scanBehindTheCheck sets the view's
 * private fields by reflection to build a session without passing the check.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;

import com.microblink.camera.hardware.camera.VideoResolutionPreset;
import com.microblink.camera.hardware.camera.camera2.frame.Camera2FramePool;
import com.microblink.camera.hardware.camera.frame.ICameraFrame;
import com.microblink.camera.hardware.orientation.Orientation;
import com.microblink.core.InitializeCallback;
import com.microblink.core.ScanResults;
import com.microblink.internal.CameraRecognizerFactory;
import com.microblink.internal.EdgeDetectionProcessor;
import com.microblink.internal.EdgeDetectionRepository;
import com.microblink.internal.Sdk;
import com.microblink.logcat.LogcatManager;
import com.microblink.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera view in an activity, with the stand-in camera: the scene handed to the camera is a
 * receipt on a dark table with a red mark at its top left. The SDK is started with a key the
 * licence check refuses, which leaves the native engine stand-in behind the view; the scan itself
 * begins behind the SDK's check, with what {@code initialize(ScanOptions)} sets up after it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizerViewTest {

    /**
     * Created in setUp; tests move it through start, resume, pause, stop and destroy to drive the
     * view.
     */
    private ActivityController<ComponentActivity> activity;
    private final Heard heard = new Heard();
    private RecognizerView view;
    /**
     * The scan type found before the test, put back in tearDown.
     */
    private ScanType scanType;
    /**
     * The engine initialize leaves behind, restored after tests that replace it.
     */
    private Sdk startedEngine;

    /** What the caller's callback hears, in order, and the pictures a capture listener gets. */
    private static final class Heard implements CameraRecognizerCallback, CameraCaptureListener {
        final List<Object> events = new ArrayList<>();
        final List<TakePictureResult> captured = new ArrayList<>();

        @Override
        public void onConfirmPicture(@NonNull File file) {
            events.add(file);
        }

        @Override
        public void onPermissionDenied() {
            events.add("permission denied");
        }

        @Override
        public void onPreviewStarted() {
            events.add("preview started");
        }

        @Override
        public void onPreviewStopped() {
            events.add("preview stopped");
        }

        @Override
        public void onException(@NonNull Throwable t) {
            events.add(t);
        }

        @Override
        public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {
            events.add(results);
        }

        @Override
        public void onRecognizerException(@NonNull Throwable e) {
            events.add(e);
        }

        @Override
        public void onRecognizerResultsChanged(@NonNull RecognizerResult result) {
            events.add(result);
        }

        @Override
        public void onCaptured(@NonNull TakePictureResult result) {
            captured.add(result);
        }

        <T> List<T> of(Class<T> type) {
            List<T> found = new ArrayList<>();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    found.add(type.cast(event));
                }
            }
            return found;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Read before initialize so tearDown can restore whatever a test sets with scanType.
        scanType = BlinkReceiptSdk.scanType();
        StandInServer.start();
        AppHost.start();
        activity = Robolectric.buildActivity(ComponentActivity.class).create();
        // Both callbacks are empty. The tests rely only on the engine initialize leaves in
        // BlinkReceiptSdk.sdk().
        BlinkReceiptSdk.initialize(activity.get(), "camera-test-key", new InitializeCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onException(@NonNull Throwable exception) {
            }
        });
        startedEngine = BlinkReceiptSdk.sdk();
    }

    @After
    public void tearDown() throws ReflectiveOperationException {
        // BlinkReceiptSdk settings are static and outlive a test, so the flags some tests set are
        // reset here.
        BlinkReceiptSdk.onDeviceOcr(false);
        BlinkReceiptSdk.scanType(scanType);
        engine(startedEngine);
    }

    private void grantCamera() {
        // Without this grant, resuming the activity reports permission denied and no preview
        // starts.
        shadowOf(activity.get().getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A view in the activity, created by its lifecycle, calling back to {@link #heard}. */
    private RecognizerView createdView() {
        view = new RecognizerView(activity.get());
        // Set before lifecycle, so every event from the first lifecycle step reaches heard.
        view.recognizerCallback(heard);
        // Ties the view to the activity, so the activity's start, resume and pause drive the
        // camera.
        view.lifecycle(activity.get());
        return view;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A receipt 900x1600 on a dark table, its text sharp or blurred by the given factor. */
    private static Bitmap receipt(int blur) {
        Bitmap scene = Bitmap.createBitmap(900, 1600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(60, 50, 40));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        canvas.drawRect(0, 0, 150, 150, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(200, 100, 700, 1500, paint);
        paint.setColor(Color.BLACK);
        paint.setTextSize(28);
        for (int line = 0; line < 30; line++) {
            canvas.drawText("ITEM " + line + "    " + (line * 37 % 100) + ".99", 230, 160 + line * 44, paint);
        }
        // Blurring scales the scene down by the factor and back up with filtering; for blur 4 the
        // round trip goes through 225x400. A factor of 1 or less leaves the scene sharp.
        if (blur > 1) {
            scene = Bitmap.createScaledBitmap(Bitmap.createScaledBitmap(scene, 900 / blur, 1600 / blur, true),
                    900, 1600, true);
        }
        return scene;
    }

    private static void assertColor(int expected, int actual) {
        // Compares the blue, green and red bytes (shifts 0, 8 and 16) within 6 each, ignoring
        // alpha, and reports the actual colour in hex on failure.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >> shift) & 0xFF, (actual >> shift) & 0xFF, 6);
        }
    }

    private static void set(Object target, String field, Object value) throws ReflectiveOperationException {
        // Always looks the field up on RecognizerView, whatever the target object is.
        Field declared = RecognizerView.class.getDeclaredField(field);
        declared.setAccessible(true);
        declared.set(target, value);
    }

    /** The native engine the SDK hands a camera view it creates, set where initialize sets it. */
    private static void engine(Sdk sdk) throws ReflectiveOperationException {
        // The field is static, so the target passed to set is null.
        Field declared = BlinkReceiptSdk.class.getDeclaredField("sdk");
        declared.setAccessible(true);
        declared.set(null, sdk);
    }

    /**
     * What {@code initialize(options)} sets up after the SDK's check: the session's options and
     * frame store, the edge detection processor the recognizer makes for the options, and the
     * dispatcher, made as initialize makes it (behind the check the recognizer holds no product
     * detector or merchant manager).
     */
    private RecognizerDispatcher scanBehindTheCheck(ScanOptions options) throws ReflectiveOperationException {
        set(view, "scanOptions", options);
        set(view, "frameRepository", new FrameUploadRepository(view.getContext()));
        // The processor is made only when the options ask for edges, matching what initialize
        // does.
        if (options.detectEdges()) {
            view.edgeDetectionProcessor = new EdgeDetectionProcessor(options.edgeDetectionConfiguration());
        }
        // The detector and merchant manager come from the Recognizer instance for this context.
        Recognizer recognizer = Recognizer.getInstance(view.getContext());
        // Built as an async type-1 dispatcher that reports to heard and hands its frames to the
        // view. The tests then find those frames among heard's events.
        RecognizerDispatcher dispatcher = new RecognizerDispatcher(view.getContext(), BlinkReceiptSdk.sdk(),
                new DispatcherOptions(1).async(true), heard, recognizer.detector(), recognizer.merchantManager(),
                LogcatManager.event(), view);
        set(view, "dispatcher", dispatcher);
        return dispatcher;
    }

    /** The camera frame results the frame handler hands on, taken where the view would get them. */
    private List<CameraFrameResult> framesFromTheFrameHandler() {
        List<CameraFrameResult> frames = new ArrayList<>();
        // Replaces the view's listener to catch each frame result. An exception from the frame
        // handler fails the test at once.
        view.cameraDataListener(new CameraDataListener() {
            @Override
            public void onCameraFrameResults(@NonNull BitmapResult result) {
                frames.add((CameraFrameResult) result);
            }

            @Override
            public void onCameraFrameException(@NonNull Exception exception) {
                throw new AssertionError(exception);
            }

            @Override
            public void onEdgeDetectionResults(@NonNull EdgeDetectionResult result) {
            }
        });
        return frames;
    }

    @Test
    public void theLifecycleDrivesTheCameraAndTheCallbackHearsThePreviewStartAndStop() {
        grantCamera();
        createdView();
        // With the camera granted, start and resume open the preview; idle runs the posted
        // callback that reports it.
        activity.start().resume();
        idle();
        assertEquals(List.of("preview started"), heard.events);
        // True while the preview runs, meaning the frame was accepted.
        assertTrue(view.deliverPreviewFrame(receipt(1)));

        activity.pause();
        idle();
        assertEquals(List.of("preview started", "preview stopped"), heard.events);
        // After pause, frames are refused.
        assertFalse(view.deliverPreviewFrame(receipt(1)));

        activity.stop().destroy();
        // destroyed: the view can be created again
        view.create();
    }

    @Test
    public void withoutTheCameraPermissionNoPreviewStartsAndTheCallbackHearsItDenied() {
        // No grantCamera here, so the permission check fails when the activity resumes.
        createdView();
        activity.start().resume();
        idle();

        assertEquals(List.of("permission denied"), heard.events);
        assertFalse(view.deliverPreviewFrame(receipt(1)));
    }

    @Test
    public void initializeStopsAtTheSdkCheck() {
        createdView();

        // The check that failed in setUp makes initialize throw.
        assertThrows(SdkNotInitializedException.class, () -> view.initialize(ScanOptions.newBuilder().build()));
        // no session began
        assertThrows(IllegalStateException.class, () -> view.takePicture(heard));
    }

    @Test
    public void framesComeUprightWithTheirPixelsAndSharpnessThroughTheProcessorAndFrameHandler() {
        grantCamera();
        createdView();
        activity.start().resume();
        List<CameraFrameResult> frames = framesFromTheFrameHandler();

        assertTrue(view.deliverPreviewFrame(receipt(1)));
        assertTrue(view.deliverPreviewFrame(receipt(4)));

        assertEquals(2, frames.size());
        Bitmap sharp = frames.get(0).bitmap();
        // the 1280x720 sensor frame, turned upright: the scene at 0.8 of its size
        assertEquals(720, sharp.getWidth());
        assertEquals(1280, sharp.getHeight());
        // The red square shrinks from 150 to 120 px, so (60, 60) is inside it.
        assertColor(Color.RED, sharp.getPixel(60, 60));
        // x 660 maps back to 660 / 0.8 = 825 in the scene, past the receipt's right edge at 700,
        // so the pixel is the table colour.
        assertColor(Color.rgb(60, 50, 40), sharp.getPixel(660, 1240));
        // (360, 1190) maps back to (450, 1487.5), inside the white receipt and below its last text
        // line at 1436.
        assertColor(Color.WHITE, sharp.getPixel(360, 1190));
        // A sharp frame scores at least 70. The frame blurred by 4 scores more than 20 lower.
        assertTrue(frames.get(0).blurScore() >= 70);
        assertTrue(frames.get(1).blurScore() < frames.get(0).blurScore() - 20);
    }

    @Test
    public void aScanRegionAwayFromTheOriginCropsTheFrameToThatRegion() {
        grantCamera();
        createdView();
        // The region is given as fractions of the upright frame: left, top, right, bottom.
        view.scanRegion(new RectF(0.2f, 0.1f, 0.9f, 0.6f));
        activity.start().resume();
        List<CameraFrameResult> frames = framesFromTheFrameHandler();

        assertTrue(view.deliverPreviewFrame(receipt(1)));

        // of the upright 720x1280 frame: x 144 to 648, y 128 to 768
        Bitmap part = frames.get(0).bitmap();
        // Width 648 - 144 = 504 from 0.2 and 0.9 of 720; height 768 - 128 = 640 from 0.1 and 0.6
        // of 1280.
        assertEquals(504, part.getWidth());
        assertEquals(640, part.getHeight());
        // Part x 8 is frame x 152, scene x 190, just left of the receipt at 200. Part x 24 is
        // scene x 210, on the receipt.
        assertColor(Color.rgb(60, 50, 40), part.getPixel(8, 300));
        assertColor(Color.WHITE, part.getPixel(24, 300));
        // Part x 440 is frame x 584, scene x 730, past the receipt's right edge at 700.
        assertColor(Color.rgb(60, 50, 40), part.getPixel(440, 300));
    }

    @Test
    public void aProcessedFrameKeepsItsPixelsWhenTheNextIsProcessed() {
        // a sensor that needs no turning: the frames stay as wide as the processor draws them
        CameraFrameProcessor processor = new CameraFrameProcessor(BlinkReceiptSdk.sdk());
        Camera2FramePool pool = new Camera2FramePool(new CameraRecognizerFactory(BlinkReceiptSdk.camera()));
        // Orientation 0, so the result keeps the sensor frame's width.
        CameraFrameResult red = processor.processCameraFrame(cameraFrame(pool, Color.RED), 0);
        processor.processCameraFrame(cameraFrame(pool, Color.BLUE), 0);

        // The red result keeps its pixels after the blue frame is processed, so the second result
        // does not draw into the first one's bitmap.
        assertColor(Color.RED, red.bitmap().getPixel(0, 0));
    }

    /** A 1280x720 sensor frame of one colour, with its native part made as the view makes it. */
    private static ICameraFrame cameraFrame(Camera2FramePool pool, int color) {
        // One ARGB int per pixel for the 1280x720 sensor frame.
        int[] pixels = new int[1280 * 720];
        Arrays.fill(pixels, color);
        ICameraFrame frame = pool.previewFrame(pixels, 1280, 720, 1, Orientation.ORIENTATION_LANDSCAPE_RIGHT);
        // The native part must initialize before the processor can read the frame; the test stops
        // here otherwise.
        assertTrue(frame.initializeNativePart(0));
        return frame;
    }

    @Test
    public void aDispatcherMadeAsInitializeMakesItReceivesTheFrames() throws Exception {
        // preview frames go to the dispatcher when the engine reads them on the device
        BlinkReceiptSdk.onDeviceOcr(true);
        BlinkReceiptSdk.scanType(ScanType.VIDEO_DEVICE);
        grantCamera();
        createdView();
        // The session is set up before resume, so the dispatcher already exists when frames
        // arrive.
        scanBehindTheCheck(ScanOptions.newBuilder().build());
        activity.start().resume();

        // too blurred for the queue (under 70)
        view.deliverPreviewFrame(receipt(8));
        // A sharp frame, scoring 70 or more, which the queue accepts.
        view.deliverPreviewFrame(receipt(1));
        idle();

        List<CameraFrameResult> handedOn = heard.of(CameraFrameResult.class);
        assertEquals(1, handedOn.size());
        // Frame id 2 shows ids count every delivered frame, including the blurred one that was
        // dropped.
        assertEquals(2, handedOn.get(0).frameId());
        // The frame handed on is the upright, scaled frame, with the red mark still at (60, 60).
        assertColor(Color.RED, handedOn.get(0).bitmap().getPixel(60, 60));
        // recognition of the frame begins behind the check too, and stops at the recognizer's
        RecognizerException stopped = heard.of(RecognizerException.class).get(0);
        assertTrue(stopped.getCause() instanceof SdkNotInitializedException);
    }

    @Test
    public void takePictureThenConfirmPictureQueueAndStoreTheChosenFrame() throws Exception {
        grantCamera();
        createdView();
        // storeFrames makes confirmPicture write the chosen picture to a file, which is reported
        // through onConfirmPicture.
        scanBehindTheCheck(ScanOptions.newBuilder()
                .frameCharacteristics(FrameCharacteristics.newBuilder().storeFrames(true).build()).build());
        activity.start().resume();

        // Called before the frames are delivered, so the preview frames that follow become
        // candidates for the picture.
        view.takePicture(heard);
        for (int frame = 0; frame < 3; frame++) {
            view.deliverPreviewFrame(receipt(1));
        }
        idle();

        TakePictureResult captured = heard.captured.get(0);
        // the dispatcher got a copy of the picture (the preview frames themselves go to it only
        // when the engine reads them on the device)
        List<BitmapResult> queued = heard.of(BitmapResult.class);
        assertEquals(1, queued.size());
        assertTrue(queued.get(0) instanceof TakePictureResult);
        // The queued picture has the same pixels as the captured one.
        assertTrue(queued.get(0).bitmap().sameAs(captured.bitmap()));

        // Storing happens in the background; the loop below polls up to 100 times at 20 ms for the
        // reported file.
        view.confirmPicture(captured);
        File stored = null;
        for (int wait = 0; wait < 100 && stored == null; wait++) {
            Thread.sleep(20);
            idle();
            stored = heard.of(File.class).isEmpty() ? null : heard.of(File.class).get(0);
        }
        assertNotNull(stored);
        Bitmap picture = BitmapFactory.decodeFile(stored.getPath());
        // The stored picture keeps the upright 720x1280 size of the frame.
        assertEquals(720, picture.getWidth());
        assertEquals(1280, picture.getHeight());
    }

    @Test
    public void finishedScanningEndsTheScan() throws Exception {
        grantCamera();
        createdView();
        RecognizerDispatcher dispatcher = scanBehindTheCheck(ScanOptions.newBuilder().build());
        activity.start().resume();
        assertTrue(view.deliverPreviewFrame(receipt(1)));

        // Ends the scan: the dispatcher shuts down and later frames are refused.
        view.finishedScanning();

        assertTrue(dispatcher.isShutdown());
        assertFalse(view.deliverPreviewFrame(receipt(1)));
        // once is enough
        view.finishedScanning();
        // With the scan ended there are no preliminary results to ask for.
        assertThrows(IllegalStateException.class, view::preliminaryResults);
    }

    @Test
    public void edgesTheEngineFindsGuideTheCallerAndCropTheCameraFrame() {
        createdView();
        // edges in the 720-wide frame: x 100, 400 wide, the receipt's top found
        Sdk engine = engineFinding(100, 400, 85);
        // Edges are looked for in every 2nd frame that scores at least 40, and detection stops
        // once 2 frames in a row are above the threshold.
        EdgeDetectionProcessor processor = new EdgeDetectionProcessor(EdgeDetectionConfiguration.newBuilder()
                .frameFrequency(2).framesAboveThresholdLimit(2).minimumBlurScore(40).build());
        // The handler works with 720-wide frames and gets its edges through the repository
        // wrapping the fixed engine.
        FrameHandler handler = new FrameHandler720(processor, view, new EdgeDetectionRepository(engine));

        // too blurred: not counted, not looked at
        CameraFrameResult blurred = frame(30);
        // A frame scoring 30, under the minimum of 40, is returned with its bitmap untouched.
        assertSame(blurred.bitmap(), handler.processImage(blurred).bitmap());
        // the first sharp frame is not the 2nd
        CameraFrameResult first = handler.processImage(frame(80));
        assertEquals(720, first.bitmap().getWidth());
        assertNull(first.edgeDetection());

        CameraFrameResult second = handler.processImage(frame(80));
        // Cropped to the 400-wide edges. The height stays 1280 because the detection spans the
        // whole bitmap height.
        assertEquals(400, second.bitmap().getWidth());
        assertEquals(1280, second.bitmap().getHeight());
        assertNotNull(second.edgeDetection());
        // The third frame is cropped too; this is the second frame in a row above the threshold,
        // which reaches the limit of 2.
        CameraFrameResult third = handler.processImage(frame(80));
        assertEquals(400, third.bitmap().getWidth());
        // at the limit the receipt is in view: no more edge detection
        assertEquals(720, handler.processImage(frame(80)).bitmap().getWidth());

        // Runs the main looper so any guidance posted there reaches heard.
        idle();
        List<EdgeDetectionResult> guidance = heard.of(EdgeDetectionResult.class);
        // One guidance result for each frame edges were found in: the first above the threshold,
        // the second reaching the limit.
        assertEquals(2, guidance.size());
        assertEquals(EdgeDetectionState.ABOVE_THRESHOLD, guidance.get(0).state().state());
        assertEquals(EdgeDetectionState.CONSECUTIVE_ABOVE_THRESHOLD_LIMIT_REACHED, guidance.get(1).state().state());
        // Edges are reported as fractions of the frame width: 100 / 720, about 0.139.
        assertEquals(100f / 720, guidance.get(0).edgesToPercentage().left, 1e-6);
        assertTrue(guidance.get(0).foundTopEdge());
        // The engine's content percent is passed through unchanged.
        assertEquals(85f, guidance.get(0).contentPercent(), 0f);
    }

    /**
     * The native engine's answer in the 720-wide copy it looks at; the receipt's top is found.
     * Camera frames it makes as the started engine does.
     */
    private static Sdk engineFinding(float x, float width, float contentPercent) {
        // The replacement engine delegates cameraFrame and blurScore to the started engine, so
        // frames are made as usual; only edge detection gives a fixed answer.
        Sdk started = BlinkReceiptSdk.sdk();
        return new Sdk() {
            @Override
            public boolean cameraFrame(long cameraFramePtr, @NonNull Bitmap resultBitmap) {
                return started.cameraFrame(cameraFramePtr, resultBitmap);
            }

            @Override
            public int blurScore(long cameraFramePtr) {
                return started.blurScore(cameraFramePtr);
            }

            @Override
            public EdgeDetection detectEdges(@NonNull Bitmap bitmap) {
                // Edge detection must always receive a 720-wide copy, whatever size the frame is.
                assertEquals(720, bitmap.getWidth());
                EdgeDetection detection = new EdgeDetection();
                detection.x = x;
                detection.width = width;
                // The detected height is the full bitmap height, so crops keep the whole height.
                detection.height = bitmap.getHeight();
                detection.contentPercent = contentPercent;
                detection.foundTopEdge = true;
                return detection;
            }
        };
    }

    @Test
    public void atFullHdTheEdgesCropTheFullSizeFrame() throws Exception {
        grantCamera();
        // edges at x 100, 300 wide in the 720-wide copy of the 540-wide frame they are looked for in
        engine(engineFinding(100, 300, 50));
        createdView();
        view.setVideoResolutionPreset(VideoResolutionPreset.VIDEO_RESOLUTION_1080p);
        // beginEdgesImmediately makes the very first frame get edge detection.
        view.edgeDetectionProcessor = new EdgeDetectionProcessor(EdgeDetectionConfiguration.newBuilder()
                .beginEdgesImmediately(true).build());
        activity.start().resume();
        List<CameraFrameResult> frames = framesFromTheFrameHandler();

        assertTrue(view.deliverPreviewFrame(receipt(1)));

        // the receipt cropped from the upright 1080x1920 full-size frame: x 150, 450 wide
        Bitmap full = frames.get(0).frame1080p();
        // The 720-wide copy of the 540-wide frame scales by 0.75: 100 and 300 become 75 and 225.
        // At full size, twice 540, they become x 150 and width 450, over the full 1920 height.
        assertTrue(frames.get(0).bitmap().sameAs(Bitmap.createBitmap(full, 150, 0, 450, 1920)));
    }

    @Test
    public void atFullHdACropOutOfRangeScalesTheFullSizeFrameSoTheCropWouldBe600Wide() {
        createdView();
        // edges 640 wide in the 720-wide copy of the 540-wide frame: 480 there, 960 at full size
        FrameHandler handler = new FrameHandler1080(new EdgeDetectionRepository(engineFinding(0, 640, 50)),
                new EdgeDetectionProcessor(EdgeDetectionConfiguration.newBuilder().beginEdgesImmediately(true).build()),
                view, 2);
        // Blur score 80, a 540x960 frame, frame id 1, and a 1080x1920 full-size frame, which is
        // what gets cropped or scaled.
        CameraFrameResult frame = new CameraFrameResult(80, Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888),
                CameraOrientation.ORIENTATION_PORTRAIT, StatsResults.create(), 1, null,
                Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

        // scaled by 600 / 960
        Bitmap scaled = handler.processImage(frame).bitmap();
        // Worked numbers: 1080 * 600 / 960 = 675 and 1920 * 600 / 960 = 1200.
        assertEquals(675, scaled.getWidth());
        assertEquals(1200, scaled.getHeight());
    }

    private static CameraFrameResult frame(int blurScore) {
        // A blank upright 720x1280 frame with the given blur score and no full-size frame.
        return new CameraFrameResult(blurScore, Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888),
                CameraOrientation.ORIENTATION_PORTRAIT, StatsResults.create(), 1, null, null);
    }

    @Test
    public void takePictureKeepsTheSharpestOfTheNextThreeFrames() throws Exception {
        grantCamera();
        createdView();
        scanBehindTheCheck(ScanOptions.newBuilder().build());
        activity.start().resume();

        // The three frames after takePicture have blur factors 4, 1 and 2. The sharpest, the
        // second, should become the picture.
        view.takePicture(heard);
        view.deliverPreviewFrame(receipt(4));
        view.deliverPreviewFrame(receipt(1));
        view.deliverPreviewFrame(receipt(2));
        idle();
        // the picture is taken: frames go their usual way again
        assertTrue(view.deliverPreviewFrame(receipt(2)));
        idle();

        TakePictureResult captured = heard.captured.get(0);
        assertEquals(2, captured.frameId());
        List<BitmapResult> queued = heard.of(BitmapResult.class);
        // Only the copy of the picture is queued. Preview frames are not, since on-device OCR is
        // off in this test.
        assertEquals(1, queued.size());
        BitmapResult copy = queued.get(0);
        assertEquals(2, copy.frameId());
        // The queued copy matches the captured picture in frame id, blur score and pixels.
        assertEquals(captured.blurScore(), copy.blurScore());
        assertTrue(copy.bitmap().sameAs(captured.bitmap()));
    }
}
