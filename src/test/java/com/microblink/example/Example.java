/*
 * Runs one console session against the SDK. After initialization it idles the main looper for
 * about three seconds and prints the SDK's state, every request StandInServer recorded, and the
 * states of the CALL_MERCHANT work. It then hands the remaining arguments to each helper in turn.
 * Each helper picks its own inputs by pattern and ignores the rest. Image extensions go to
 * barcodes, still images, camera frames and cloud OCR, .pdf names go to PdfClient, and a
 * latitude,longitude pair goes to promotions. Task results are awaited by idling the main looper
 * in loops, because their continuations run there.
 */
package com.microblink.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.Task;
import com.microblink.AppHost;
import com.microblink.BarcodeManager;
import com.microblink.BarcodeResults;
import com.microblink.BlinkReceiptSdk;
import com.microblink.CameraRecognizerCallback;
import com.microblink.ImageClient;
import com.microblink.Media;
import com.microblink.PdfClient;
import com.microblink.PromotionInfo;
import com.microblink.PromotionsClient;
import com.microblink.RecognizerCallback;
import com.microblink.RecognizerResult;
import com.microblink.RecognizerView;
import com.microblink.ScanOptions;
import com.microblink.core.Barcode;
import com.microblink.core.InitializeCallback;
import com.microblink.core.LatLng;
import com.microblink.core.ScanResults;
import com.microblink.BitmapFrame;
import com.microblink.OcrRecognizer;
import com.microblink.OcrRecognizerFactory;
import com.microblink.OcrResult;
import com.microblink.core.IdGenerator;
import com.microblink.internal.Sdk;
import com.microblink.logcat.LogEvent;
import com.microblink.standin.StandInServer;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlinx.coroutines.future.FutureKt;

/**
 * The start, as an app does it. The host (Robolectric) builds the app from the manifest, whose
 * start-up provider initializes the SDK; the licence key given on the command line then goes to
 * {@code BlinkReceiptSdk.initialize(context, key, callback)} (no key: the manifest's, of which there
 * is none), and what comes back is printed. The stand-in server answers every request.
 * <p>
 * Run: {@code mvn -B -q test -Dtest=Example -Dexample.args="<licence key> [inputs...]"}; an empty
 * value or {@code -} as the key starts without one. The inputs (image and PDF files, a
 * {@code latitude,longitude} location) go to the SDK's public clients; the barcodes in each image
 * are printed with their text and type. Without the property the
 * example is skipped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Example {

    @Test
    public void start() throws Exception {
        String args = System.getProperty("example.args");
        // Assume marks the test skipped rather than failed when the property is absent, so an
        // ordinary test run passes over it.
        Assume.assumeTrue("run with -Dexample.args=\"<licence key>\"", args != null);
        // After trim, splitting on runs of whitespace puts the key first and the inputs after it;
        // an all-blank value yields a single empty string, which becomes the empty key.
        List<String> inputs = new ArrayList<>(Arrays.asList(args.trim().split("\\s+")));
        String key = inputs.remove(0);
        if (key.equals("-")) {
            key = "";
        }

        System.out.println("stand-in server: " + StandInServer.start());
        Context context = AppHost.start();

        InitializeCallback callback = new InitializeCallback() {
            @Override
            public void onComplete() {
                System.out.println("callback: onComplete");
            }

            @Override
            public void onException(@NonNull Throwable exception) {
                // valueOf turns a null message into the text null, and only its first line is
                // printed, so a multi-line message stays on one output line.
                String message = String.valueOf(exception.getMessage());
                System.out.println("callback: onException " + exception.getClass().getName() + ": "
                        + message.lines().findFirst().orElse(""));
            }
        };
        // An empty key takes the overload that reads the manifest; passing the empty string to the
        // keyed overload would instead end in InvalidLicenceException.
        if (key.isEmpty()) {
            BlinkReceiptSdk.initialize(context, callback);
        } else {
            BlinkReceiptSdk.initialize(context, key, callback);
        }

        // the SDK's background work goes on: let it reach the stand-in server
        for (int i = 0; i < 30; i++) {
            // A fixed 30 rounds of idling and 100 ms sleeps, about three seconds, with no
            // completion check; requests sent later are not in the list printed below.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("initialized(): " + BlinkReceiptSdk.initialized());
        System.out.println("licenseKey(): " + BlinkReceiptSdk.licenseKey());
        System.out.println("scanType(): " + BlinkReceiptSdk.scanType());
        System.out.println("cpuPowerIndex(): " + BlinkReceiptSdk.cpuPowerIndex()
                + ", onDeviceOcr(): " + BlinkReceiptSdk.onDeviceOcr());
        for (StandInServer.Request request : StandInServer.received()) {
            System.out.println("stand-in server got: " + request.method() + " " + request.host() + request.path());
        }
        // Empty when no work was enqueued under that unique name.
        for (WorkInfo work : WorkManager.getInstance(context).getWorkInfosForUniqueWork("CALL_MERCHANT").get()) {
            System.out.println("merchant list work: " + work.getState());
        }

        // Each image file is decoded and scanned on its own here; the helpers below scan the same
        // files again in their own ways.
        for (String input : inputs) {
            if (input.matches("(?i).*\\.(png|jpe?g|webp|bmp|gif)")) {
                barcodes(input);
            }
        }
        promotions(context, inputs);
        pdfs(context, inputs);
        stillImages(context, inputs);
        camera(context, inputs);
        cloudOcr(context, inputs);
    }

    /** The barcodes in an image file, through the SDK's barcode client: text and type. */
    private static void barcodes(String file) throws Exception {
        // decodeFile returns null for a file it cannot read or decode, which is reported instead
        // of being passed to the client.
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap == null) {
            System.out.println("barcodes in " + file + ": not an image");
            return;
        }
        // The client's coroutine result is wrapped as a CompletableFuture, and get blocks this
        // thread until the scan ends; a failure is read from results.exception() rather than
        // thrown.
        BarcodeResults results = FutureKt.asCompletableFuture(BarcodeManager.client().recognize(bitmap, 0)).get();
        System.out.println("barcodes in " + file + ": " + results.barcodes().size()
                + (results.exception() == null ? "" : ", " + results.exception()));
        for (Barcode barcode : results.barcodes()) {
            System.out.println("  " + barcode.type() + ": " + barcode.text());
        }
    }

    /** The promotions for the client user at each {@code latitude,longitude} input. */
    private void promotions(Context context, List<String> inputs) throws Exception {
        for (String input : inputs) {
            String[] degrees = input.split(",");
            // Both checks must pass; the pattern admits only digits, dots and an optional leading
            // minus on each side of one comma, so 45.5,-73.6 is used while 1,2,3 or a file name is
            // skipped.
            if (degrees.length != 2 || !input.matches("-?[0-9.]+,-?[0-9.]+")) {
                continue;
            }
            LatLng location = new LatLng(Double.parseDouble(degrees[0]), Double.parseDouble(degrees[1]));
            Task<List<PromotionInfo>> task = new PromotionsClient(context).promotions(location);
            // Waits at most 100 rounds of 50 ms, about five seconds; if the task has not succeeded
            // by then, its exception is printed instead of a result.
            for (int i = 0; i < 100 && !task.isComplete(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // clientUserId is read at print time, after the request, so it shows the SDK's current
            // value.
            System.out.println("promotions at " + input + " for client user " + BlinkReceiptSdk.clientUserId()
                    + ": " + (task.isSuccessful() ? task.getResult() : task.getException()));
        }
    }

    /** Each PDF file through the SDK's PDF client: the scan results, or how the recognition failed. */
    private static void pdfs(Context context, List<String> inputs) throws Exception {
        // One client serves every PDF input and is released once after the loop.
        PdfClient client = new PdfClient(context);
        for (String file : inputs) {
            if (!file.matches("(?i).*\\.pdf")) {
                continue;
            }
            try {
                Task<ScanResults> task = client.recognize(new File(file));
                // This loop has no round limit; it ends only when the task completes.
                while (!task.isComplete()) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                }
                System.out.println("pdf " + file + ": " + (task.isSuccessful() ? task.getResult() : task.getException()));
            } catch (Exception e) {
                // Catches exceptions thrown by recognize itself, as opposed to those carried by
                // the task, so one bad file does not stop the rest.
                System.out.println("pdf " + file + ": " + e);
            }
        }
        client.release();
    }

    /** The image files given, through ImageClient.recognize: what its callback gets. */
    private static void stillImages(Context context, List<String> inputs) {
        List<Bitmap> images = new ArrayList<>();
        for (String input : inputs) {
            // Only names with an image extension are decoded; files that fail to decode are left
            // out of the batch.
            Bitmap bitmap = input.matches("(?i).*\\.(png|jpe?g|webp|bmp|gif)") ? BitmapFactory.decodeFile(input) : null;
            if (bitmap != null) {
                images.add(bitmap);
            }
        }
        if (images.isEmpty()) {
            return;
        }
        // All decoded bitmaps go to one recognize call as a varargs array with default options, so
        // the callbacks cover the whole batch, not one image.
        new ImageClient(context).recognize(ScanOptions.newBuilder().build(), new RecognizerCallback() {
            @Override
            public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {
                System.out.println("image client: onRecognizerDone " + results + ", media " + media);
            }

            @Override
            public void onRecognizerException(@NonNull Throwable e) {
                System.out.println("image client (" + images.size() + " images): onRecognizerException "
                        + e.getClass().getName() + ": " + e.getMessage());
            }

            @Override
            public void onRecognizerResultsChanged(@NonNull RecognizerResult result) {
                System.out.println("image client: onRecognizerResultsChanged " + result);
            }
        }, images.toArray(new Bitmap[0]));
        // A single idle runs only what is already queued on the main looper; callbacks posted
        // later from other threads are not waited for.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A RecognizerView in an activity, driven by the activity's lifecycle; the image files given are
     * what its (stand-in) camera sees, one preview frame each. What its callback gets is printed.
     */
    private static void camera(Context context, List<String> inputs) {
        List<String> files = new ArrayList<>();
        for (String input : inputs) {
            if (input.matches("(?i).*\\.(png|jpe?g|webp|bmp|gif)")) {
                files.add(input);
            }
        }
        if (files.isEmpty()) {
            return;
        }
        // The camera permission is granted to the application before the activity is built.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA);
        // Only create has run here; start and resume come after the view is bound to the lifecycle
        // and initialized, so the view sees those transitions.
        ActivityController<ComponentActivity> activity = Robolectric.buildActivity(ComponentActivity.class).create();
        RecognizerView view = new RecognizerView(activity.get());
        view.recognizerCallback(new CameraRecognizerCallback() {
            @Override
            public void onConfirmPicture(@NonNull File file) {
                System.out.println("camera: onConfirmPicture " + file);
            }

            @Override
            public void onPermissionDenied() {
                System.out.println("camera: onPermissionDenied");
            }

            @Override
            public void onPreviewStarted() {
                System.out.println("camera: onPreviewStarted");
            }

            @Override
            public void onPreviewStopped() {
                System.out.println("camera: onPreviewStopped");
            }

            @Override
            public void onException(@NonNull Throwable t) {
                System.out.println("camera: onException " + t);
            }

            @Override
            public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {
                System.out.println("camera: onRecognizerDone " + results + ", media " + media);
            }

            @Override
            public void onRecognizerException(@NonNull Throwable e) {
                System.out.println("camera: onRecognizerException " + e);
            }

            @Override
            public void onRecognizerResultsChanged(@NonNull RecognizerResult result) {
                System.out.println("camera: onRecognizerResultsChanged " + result);
            }
        });
        // Binding must come before start and resume below; binding later would miss those
        // lifecycle events.
        view.lifecycle(activity.get());
        boolean session = false;
        // initialize may throw; session records whether it returned normally and is used only to
        // choose the wording for each frame.
        try {
            view.initialize(ScanOptions.newBuilder().build());
            session = true;
        } catch (RuntimeException e) {
            System.out.println("camera: initialize " + e.getClass().getName() + ": " + e.getMessage());
        }
        // Start and resume are queued work; the idle that follows lets the view act on them before
        // any frame is delivered.
        activity.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (String file : files) {
            Bitmap scene = BitmapFactory.decodeFile(file);
            // deliverPreviewFrame is called only for a decoded bitmap, because the null check
            // comes first in the chain; its boolean result and the session flag then choose the
            // wording.
            System.out.println("camera: frame of " + file + (scene == null ? ": not an image"
                    : !view.deliverPreviewFrame(scene) ? ": dropped by the camera, the view took no frame"
                    : !session ? ": taken by the view and dropped, no scan session runs"
                    : ": taken by the view for its scan session"));
        }
        // Pausing and idling before stop and destroy lets the view handle the pause while the
        // activity still exists.
        activity.pause();
        shadowOf(Looper.getMainLooper()).idle();
        activity.stop().destroy();
    }

    /** Each image file as one frame through OcrRecognizerFactory's cloud OCR: what it recognized. */
    private static void cloudOcr(Context context, List<String> inputs) {
        // One recognizer is created from these arguments and reused for every image input.
        OcrRecognizer recognizer = OcrRecognizerFactory.create(context, Sdk.NONE,
                OcrRecognizerFactory.LINUX_RECOGNIZER, LogEvent.NONE);
        for (String input : inputs) {
            Bitmap bitmap = input.matches("(?i).*\\.(png|jpe?g|webp|bmp|gif)") ? BitmapFactory.decodeFile(input) : null;
            if (bitmap != null) {
                // Each image gets a fresh id from a new IdGenerator and frame index 0, so no two
                // images share an id.
                OcrResult result = recognizer.bitmap(new BitmapFrame(new IdGenerator().id(), bitmap).frameIndex(0));
                // A null result prints as null, and a null products array counts as 0 products.
                System.out.println("cloud ocr of " + input + ": " + (result == null ? null
                        : "total " + result.total + ", products "
                        + (result.products == null ? 0 : result.products.length) + ", raw text '" + result.rawResults + "'"));
            }
        }
    }
}
