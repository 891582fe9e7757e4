/*
 * Shows what ImageClient.recognize does with a still bitmap while the SDK is not yet initialized:
 * it makes exactly one callback, onRecognizerException, carrying SdkNotInitializedException.
 * initialize is called with an empty callback. The check right after that call confirms the SDK is
 * still uninitialized, so the rejection comes from that check rather than from any recognition.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.microblink.core.InitializeCallback;
import com.microblink.core.ScanResults;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageClientTest {

    @Test
    public void stillImagesStopAtTheSdkCheckWithItsOwnException() throws Exception {
        StandInServer.start();
        Context context = AppHost.start();
        BlinkReceiptSdk.initialize(context, "a-key", new InitializeCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onException(@NonNull Throwable exception) {
            }
        });
        // initialize has not completed when it returns, so the recognize call below meets an
        // uninitialized SDK.
        assertFalse(BlinkReceiptSdk.initialized());

        List<Object> received = new ArrayList<>();
        Bitmap receipt = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        new ImageClient(context).recognize(ScanOptions.newBuilder().build(), new RecognizerCallback() {
            @Override
            public void onRecognizerDone(@NonNull ScanResults results, @NonNull Media media) {
                received.add(results);
            }

            @Override
            public void onRecognizerException(@NonNull Throwable e) {
                received.add(e);
            }

            @Override
            public void onRecognizerResultsChanged(@NonNull RecognizerResult result) {
                received.add(result);
            }
        }, CameraOrientation.ORIENTATION_PORTRAIT, receipt);
        // Runs whatever is posted to the main looper, so any callback has reached the list before
        // it is counted.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry, so no results or result updates arrived alongside the exception.
        assertEquals(1, received.size());
        assertTrue(received.get(0) instanceof SdkNotInitializedException);
    }
}
