package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.microblink.internal.Sdk;
import com.microblink.logcat.LogEvent;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LinuxOcrRecognizerTest {

    private static final String HOST = "scan.receipts.example";
    private static final String PATH = "/parse_receipt.php";

    @Test
    public void cloudOcrSendsTheFrameWithItsFieldsAndMakesTheResultOfTheAnswer() {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(context,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // Baseline count, so the checks look only at the request this call adds.
        int sent = StandInServer.received(HOST, PATH).size();

        OcrResult result = OcrRecognizerFactory.create(context, Sdk.NONE, OcrRecognizerFactory.LINUX_RECOGNIZER, LogEvent.NONE)
                .bitmap(new BitmapFrame("receipt-1", bitmap).frameIndex(0).bannerId(7));

        List<StandInServer.Request> requests = StandInServer.received(HOST, PATH);
        assertEquals(sent + 1, requests.size());
        StandInServer.Request request = requests.get(sent);
        StandInServer.Part image = request.part("image");
        // Frame index 0 is sent as frame 1, both in the file name and in frame_idx.
        assertEquals("linux_ocr_frame_1_receipt-1.jpeg", image.fileName());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bitmap was sent compressed as JPEG.
        assertEquals((byte) 0xFF, image.content()[0]);
        assertEquals((byte) 0xD8, image.content()[1]);
        assertEquals("receipt-1", request.part("blink_receipt_id").text());
        assertEquals("1", request.part("frame_idx").text());
        assertEquals(BlinkReceiptSdk.versionName(context), request.part("sdk_version").text());
        // No country was set on the frame, so US is sent.
        assertEquals("US", request.part("country_code").text());
        assertEquals(context.getPackageName(), request.part("package_name").text());
        assertEquals("0", request.part("google_vision_only").text());
        assertEquals("7", request.part("banner_id").text());
        String token = request.part("token").text();
        // The token must be non-empty and must not contain the receipt id.
        assertFalse(token.isEmpty() || token.contains("receipt-1"));

        // the stand-in recognizes nothing: a successful, empty parse, not the failure default
        assertNotNull(result);
        assertEquals(0f, result.ocrConfidence, 0f);
        assertEquals("", result.rawResults);
        assertNull(result.products);
    }
}
