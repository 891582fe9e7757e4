/*
 * Drives a still-image RecognizerDispatcher through one scan while the SDK is not initialized.
 * Frames the dispatcher hands on are collected through a method reference, and errors through its
 * callback. The test enqueues frames, shuts the dispatcher down, and reports the last frame done
 * to see the scan finish. The order matters: start and resume come before enqueue, shutdown comes
 * before the end-of-frame report, and state 7 arrives only after the merchant lookup that report
 * starts has completed.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.core.ScanResults;
import com.microblink.internal.Sdk;
import com.microblink.internal.merchant.MerchantManagerImpl;
import com.microblink.internal.merchant.dto.MerchantStore;
import com.microblink.internal.merchant.compat.CoroutineScopeWrapper;
import com.microblink.internal.services.merchants.MerchantLookupProcess;
import com.microblink.logcat.LogEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The still-image dispatcher (type 0, a BitmapQueue). Each frame it hands on stops at the
 * recognizer's check here; the recognizer's end-of-frame report (state 2) is given as
 * RecognizerRunner gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognizerDispatcherTest {

    @Test
    public void keepsEveryStillFrameInOrderAndFinishesOnceShutDownEmptyAndLookupsDone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScanOptions options = ScanOptions.newBuilder().build();
        List<Throwable> errors = new ArrayList<>();
        List<BitmapResult> handedOn = new ArrayList<>();
        // The dispatcher and the merchant manager share this one Sdk instance.
        Sdk sdk = new Sdk();
        // The last argument receives each frame the dispatcher hands on, collected here so the
        // test can check which frames went through.
        RecognizerDispatcher dispatcher = new RecognizerDispatcher(context, sdk, new DispatcherOptions(0),
                new RecognizerCallback() {
                    @Override
                    public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {
                    }

                    @Override
                    public void onRecognizerException(@NonNull Throwable e) {
                        // Recognition errors are collected rather than thrown, so the test can
                        // inspect the first one.
                        errors.add(e);
                    }

                    @Override
                    public void onRecognizerResultsChanged(@NonNull RecognizerResult result) {
                    }
                },
                new ProductDetector(new ProductLookupImpl(options)),
                new MerchantManagerImpl(new CoroutineScopeWrapper(), sdk, new MerchantLookupProcess(), new MerchantStore()),
                LogEvent.NONE, handedOn::add);
        // Started and resumed before any frame is enqueued.
        dispatcher.start();
        dispatcher.resume();

        CameraFrameResult first = new CameraFrameResult(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), CameraOrientation.ORIENTATION_PORTRAIT);
        CameraFrameResult second = new CameraFrameResult(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), CameraOrientation.ORIENTATION_PORTRAIT);
        // a null slot (an image that could not be processed) is dropped; the blur score -1 of still
        // frames gates nothing
        dispatcher.enqueue(null, first, second);

        // Only the first frame has been handed on. The null slot is gone, and the second frame is
        // not handed on while the first is still being processed.
        assertEquals(List.of(first), handedOn);
        // Recognizing the first frame stopped at the SDK check, reported as an error whose cause
        // is SdkNotInitializedException.
        assertTrue(errors.get(0).getCause() instanceof SdkNotInitializedException);
        assertEquals(2, dispatcher.state());
        assertTrue(dispatcher.processingFrame());

        // Shutting down ends frame processing but not the scan itself.
        dispatcher.shutdown();
        assertTrue(dispatcher.isShutdown());
        assertFalse(dispatcher.processingFrame());
        // the merchant lookups have not reported yet
        assertNotEquals(7, dispatcher.state());

        // the last frame is done: the merchant lookup by products runs, and when it completes the
        // scan finishes (7)
        dispatcher.onProcessStateChanged(2);
        // Polls up to 500 times at 20 ms, about 10 seconds, because the merchant lookup completes
        // off the test thread.
        for (int i = 0; i < 500 && dispatcher.state() != 7; i++) {
            Thread.sleep(20);
        }
        assertEquals(7, dispatcher.state());
    }
}
