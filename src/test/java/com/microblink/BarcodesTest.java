/*
 * Robolectric tests for barcode reading. Each test draws a real symbol with the ZXing writer,
 * passes the bitmap through one of the barcode entry points and checks the text and type read
 * back. The tests cover the client set up at start, a client created with QR-only options, the
 * callback helper, the detector with conversion to codes, the value type mapping, and the handling
 * of bad rotations and blank images. Asynchronous results are awaited with a 30-second limit.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.microblink.core.Barcode;
import com.microblink.core.BarcodeType;
import com.microblink.internal.BarcodeDetectorManager;
import com.microblink.internal.BarcodeManagerFactory;
import com.microblink.internal.BarcodeTypeMapper;
import com.microblink.internal.CodesKt;
import com.microblink.logcat.LogEvent;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.future.FutureKt;

@RunWith(RobolectricTestRunner.class)
public class BarcodesTest {

    private static final String EAN_13 = "4006381333931";
    private static final String ISBN = "9780306406157";
    private static final String QR_TEXT = "RECEIPT 42 / STORE 7";

    @Test
    public void startSetsUpManagerWhoseClientReadsEan13AsProduct() throws Exception {
        StandInServer.start();
        // Both singletons are cleared so the assertions below see what start-up creates, not an
        // instance left over from an earlier test in the same process.
        BarcodeManager.instance = null;
        BarcodeDetectorManager.instance = null;
        AppHost.start();
        assertTrue("set up at start", BarcodeManager.instance instanceof BarcodeManagerFactory);
        assertNotNull("set up at start", BarcodeDetectorManager.instance);

        BarcodeResults results = await(BarcodeManager.client().recognize(draw(EAN_13, BarcodeFormat.EAN_13), 0));

        assertEquals(Collections.singletonList(barcode(EAN_13, BarcodeType.Product)), results.barcodes());
        assertNull(results.exception());
    }

    @Test
    public void createdClientReadsQrCodeAsText() throws Exception {
        // Only QR codes are enabled, which limits the client to the format drawn below.
        BarcodeScannerOptions options = new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(com.google.mlkit.vision.barcode.common.Barcode.FORMAT_QR_CODE).build();

        BarcodeResults results = await(BarcodeClient.Companion.create(options, LogEvent.NONE)
                .recognize(draw(QR_TEXT, BarcodeFormat.QR_CODE), 0));

        // QR text with no recognized structure must come back typed as Text.
        assertEquals(Collections.singletonList(barcode(QR_TEXT, BarcodeType.Text)), results.barcodes());
    }

    @Test
    public void helperHandsIsbnToCallback() throws Exception {
        CompletableFuture<BarcodeResults> delivered = new CompletableFuture<>();

        // The callback completes the future, which the test waits on for up to 30 seconds; if the
        // callback never fires, the test fails with a timeout.
        new BarcodeRecognitionHelper().detectBarcode(draw(ISBN, BarcodeFormat.EAN_13), results -> {
            delivered.complete(results);
            return Unit.INSTANCE;
        });

        // The ISBN is drawn as an EAN-13 symbol yet expected back as Isbn, so the reported type
        // follows the value read, not the symbology.
        assertEquals(Collections.singletonList(barcode(ISBN, BarcodeType.Isbn)),
                delivered.get(30, TimeUnit.SECONDS).barcodes());
    }

    @Test
    public void detectorOverBarcodeLibraryReadsEan13() throws Exception {
        // The detector returns its own result type, whose barcodes are converted with toCodes
        // before they are compared.
        com.microblink.barcode.recognizer.BarcodeResults results =
                await(BarcodeDetectorManager.detector().recognize(draw(EAN_13, BarcodeFormat.EAN_13), 0));

        assertEquals(Collections.singletonList(barcode(EAN_13, BarcodeType.Product)),
                CodesKt.toCodes(results.barcodes()));
    }

    @Test
    public void typeMapperFollowsScannerValueTypes() {
        BarcodeType[] expected = {BarcodeType.Unknown, BarcodeType.ContactInfo, BarcodeType.Email,
                BarcodeType.Isbn, BarcodeType.Phone, BarcodeType.Product, BarcodeType.Sms, BarcodeType.Text,
                BarcodeType.Url, BarcodeType.Wifi, BarcodeType.Geo, BarcodeType.CalendarEvent,
                BarcodeType.DriverLicense, BarcodeType.Unknown};
        // Value type n must map to expected[n], for example 3 to Isbn and 5 to Product; 0 and 13
        // must give Unknown, and so must -1 below.
        for (int valueType = 0; valueType < expected.length; valueType++) {
            assertEquals(expected[valueType], BarcodeTypeMapper.INSTANCE.from(valueType));
        }
        assertEquals(BarcodeType.Unknown, BarcodeTypeMapper.INSTANCE.from(-1));
    }

    @Test
    public void badRotationFailsAndImageWithoutBarcodeGivesEmptyList() throws Exception {
        Bitmap ean = draw(EAN_13, BarcodeFormat.EAN_13);
        try {
            // 45 is not a multiple of 90, so the deferred fails and get wraps the
            // IllegalStateException in an ExecutionException.
            await(BarcodeManager.client().recognize(ean, 45));
            fail("45 degrees was accepted");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IllegalStateException);
            assertEquals("Rotation degree should be a multiple of 90", e.getCause().getMessage());
        }

        // -90 does not fail the deferred; the refusal comes back inside the results as an
        // IllegalArgumentException, with no barcodes.
        BarcodeResults refused = await(BarcodeManager.client().recognize(ean, -90));
        assertTrue(refused.exception() instanceof IllegalArgumentException);
        assertTrue(refused.barcodes().isEmpty());

        // A 200 by 200 all-white image must give an empty list and no exception, rather than a
        // failure.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        int[] white = new int[200 * 200];
        java.util.Arrays.fill(white, Color.WHITE);
        blank.setPixels(white, 0, 200, 0, 0, 200, 200);
        BarcodeResults none = await(BarcodeManager.client().recognize(blank, 0));
        assertEquals(Collections.emptyList(), none.barcodes());
        assertNull(none.exception());
    }

    private static <T> T await(Deferred<? extends T> deferred) throws Exception {
        // The deferred is turned into a CompletableFuture so a Java test can block on it; an
        // exception inside it surfaces as an ExecutionException.
        return FutureKt.asCompletableFuture(deferred).get(30, TimeUnit.SECONDS);
    }

    private static Barcode barcode(String text, BarcodeType type) {
        return Barcode.newBuilder().text(text).type(type).build();
    }

    /** Draws the code as ZXing's writer renders it, black on white, with its quiet zone. */
    private static Bitmap draw(String contents, BarcodeFormat format) throws Exception {
        // 300 by 150 is only the requested size; the matrix's own dimensions are used below
        // because the writer may return a different size.
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, 300, 150);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are laid out row by row, so pixel (x, y) sits at y * width + x; with
                // width 300, the point (2, 1) lands at index 302.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, so each row of the array becomes one row of the bitmap.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
