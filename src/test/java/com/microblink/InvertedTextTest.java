package com.microblink;

import static com.microblink.PromotionsClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.core.Retailer;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.FrameUtils;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.Sdk;
import com.microblink.internal.services.linux.LinuxResponse;
import com.microblink.internal.services.linux.LinuxService;
import com.microblink.logcat.LogEvent;
import com.microblink.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The second look OcrResultsRunner takes at saved frames for a missing date or total: online each
 * frame goes to the cloud OCR, offline to the engine, and the first dated answer gives the text.
 * The frames run on the calling thread: Robolectric's native graphics abort the JVM when two
 * threads decode at once before its JNI class references are set up.
 */
@RunWith(RobolectricTestRunner.class)
public class InvertedTextTest {

    private static final String HOST = "scan.receipts.example";
    private static final String PATH = "/parse_receipt.php";
    /**
     * Date, time and total with confidences, one product next to a null entry, and one discount.
     * The null product must be dropped, so exactly one product remains.
     */
    private static final String DATED = """
            {"error": "", "date": {"value": "03/14/2024", "confidence": 90}, "time": {"value": "17:42", "confidence": 80},
             "total": {"value": 15.49, "confidence": 99},
             "products": [{"line": 1, "rsd": {"value": "MILK", "confidence": 88}, "price": {"value": 2.5, "confidence": 66}}, null],
             "discounts": [{"line": 2, "description": {"value": "COUPON", "confidence": 60}, "price": {"value": -0.5, "confidence": 61}}]}""";

    /** A white frame, a missing file, a text file and a black frame, as saved during the scan. */
    private static List<File> frames(Context context) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        File white = FrameUtils.internal(context, "inverted_white.jpg", bitmap);
        // The same bitmap is reused. The white file has already been written, so erasing the
        // bitmap now affects only the black file.
        bitmap.eraseColor(Color.BLACK);
        File black = FrameUtils.internal(context, "inverted_black.jpg", bitmap);
        // The name looks like an image but the content is text, so decoding it fails.
        File text = new File(context.getFilesDir(), "inverted_notes.jpg");
        Files.write(text.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));
        // Only the three existing files get keys, so white is 0, text is 1 and black is 2, even
        // though the missing file sits between them in the list.
        return List.of(white, new File(context.getFilesDir(), "inverted_missing.jpg"), text, black);
    }

    /** The frame index and country of each frame of the receipt sent to the cloud OCR. */
    private static List<String> sent() {
        // Requests are filtered by receipt id because requests for other receipts can share this
        // path.
        List<String> sent = new ArrayList<>();
        for (StandInServer.Request request : StandInServer.received(HOST, PATH)) {
            if ("inverted-1".equals(request.part("blink_receipt_id").text())) {
                sent.add(request.part("frame_idx").text() + " " + request.part("country_code").text());
            }
        }
        return sent;
    }

    @Test
    public void onlineEachSavedFrameGoesToTheCloudOcrAndTheDatedReplyGivesTheText() throws Exception {
        StandInServer.start();
        Context context = AppHost.start();
        InvertedTextRepository repository = new InvertedTextRepository(context, Sdk.NONE, LogEvent.NONE);
        // the stand-in recognizes nothing; the black frame (the third on disk) is answered with a date
        StandInServer.Handler[] plain = new StandInServer.Handler[1];
        // Positions 0, 1 and 2 are sent as frame_idx 1, 2 and 3, so 3 is the black frame.
        plain[0] = StandInServer.route(HOST, PATH, request -> "3".equals(request.part("frame_idx").text())
                ? StandInServer.Reply.json(200, DATED) : plain[0].handle(request));
        Map<Integer, LinuxResponse> replies;
        try {
            replies = await(repository.checkLinuxForMissingDateTotal(Runnable::run,
                    frames(context), null, "inverted-1", Retailer.COSTCO.bannerId()));
        } finally {
            StandInServer.route(HOST, PATH, plain[0]);
        }

        // the missing file is left out and the text file gets the empty reply without a request
        assertEquals(List.of(0, 1, 2), new ArrayList<>(replies.keySet()));
        assertSame(LinuxService.EMPTY, replies.get(1));
        // White and black went out as frames 1 and 3, both with country US. The text file at
        // position 1 sent nothing.
        assertEquals(List.of("1 US", "3 US"), sent());
        assertTrue(replies.get(0).success());
        // The date, time, total, product and coupon all come from the black frame's reply, the
        // only dated one.
        InvertedText text = new InvertedTextLinuxTransformer().transform(replies);
        assertEquals("03/14/2024", TypeValueUtils.value(text.date()));
        assertEquals("17:42", TypeValueUtils.value(text.time()));
        assertEquals(15.49f, TypeValueUtils.value(text.total()), 0f);
        // The products array held MILK and a null, and only MILK survives.
        assertEquals(1, text.products().size());
        assertEquals("MILK", text.products().get(0).description);
        assertEquals(2.5f, text.products().get(0).price, 0f);
        assertEquals("COUPON", text.coupons().get(0).description);
        assertEquals(-0.5f, text.coupons().get(0).price, 0f);

        // A list whose only file is missing fails the task outright instead of yielding an empty
        // map.
        Task<Map<Integer, LinuxResponse>> none = repository.checkLinuxForMissingDateTotal(Runnable::run,
                List.of(new File(context.getFilesDir(), "gone.jpg")), null, "inverted-1", Retailer.COSTCO.bannerId());
        assertEquals("Bitmaps couldn't be found on disk!", none.getException().getMessage());
        // Still two, so the failed call sent no request.
        assertEquals(2, sent().size());
    }

    @Test
    public void offlineTheEngineReadsEachSavedFrameInvertedAndItsDatedResultGivesTheText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // Tells the frames apart by their top-left pixel and logs the width, country, retailer,
        // banner and inverted flag of every call. Only the black frame gets a dated result.
        Sdk engine = new Sdk() {
            @Override
            public OcrResult performOcr(int retailerId, boolean ocrCorrections, @NonNull Bitmap bitmap, @NonNull String countryCode,
                                        @Nullable List<? extends List<String>> csv, boolean needToResetParser, int bannerId, boolean invertedOcr) {
                boolean black = bitmap.getPixel(0, 0) == Color.BLACK;
                calls.add((black ? "black " : "white ") + bitmap.getWidth() + " " + countryCode + " " + retailerId
                        + " " + bannerId + " " + invertedOcr);
                OcrResult result = new OcrResult();
                if (black) {
                    OcrProduct milk = new OcrProduct();
                    milk.description = "MILK";
                    OcrDiscount coupon = new OcrDiscount();
                    coupon.description = "COUPON";
                    result.date = "03/14/2024";
                    result.dateConfidence = 90;
                    result.total = 15.49f;
                    result.totalConfidence = 99;
                    result.products = new OcrProduct[]{milk};
                    result.discounts = new OcrDiscount[]{coupon};
                }
                return result;
            }
        };
        // The flag is global, so its old value is saved here and restored in finally for later
        // tests.
        boolean onDeviceOcr = BlinkReceiptSdk.onDeviceOcr();
        BlinkReceiptSdk.onDeviceOcr(true);
        Map<Integer, OcrResult> results;
        try {
            results = await(new InvertedTextRepository(context, engine, LogEvent.NONE).checkOcrForMissingDateTotal(
                    Runnable::run, frames(context), null, "inverted-2",
                    Retailer.COSTCO.bannerId(), Retailer.COSTCO.id(), false));
        } finally {
            BlinkReceiptSdk.onDeviceOcr(onDeviceOcr);
        }

        // each frame, scaled to 600 wide, is read inverted; the text file gets an empty result
        assertEquals(List.of("white 600 US 1 1 true", "black 600 US 1 1 true"), calls);
        // The keys match the online run: the text file still takes position 1, and its result is
        // empty with no date.
        assertEquals(List.of(0, 1, 2), new ArrayList<>(results.keySet()));
        assertNull(results.get(1).date);
        InvertedText text = new InvertedTextOcrTransformer().transform(results);
        assertEquals("03/14/2024", TypeValueUtils.value(text.date()));
        assertEquals(15.49f, TypeValueUtils.value(text.total()), 0f);
        // The confidence of 99 is carried over from the engine's totalConfidence.
        assertEquals(99f, TypeValueUtils.confidence(text.total()), 0f);
        assertEquals("MILK", text.products().get(0).description);
        assertEquals("COUPON", text.coupons().get(0).description);
    }
}
