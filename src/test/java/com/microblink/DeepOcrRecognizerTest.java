/*
 * Checks that the factory's deep-OCR type builds a DeepOcrRecognizer that passes each bitmap
 * frame's fields straight to the engine's performOcr and returns its result unchanged. A stub Sdk
 * records every argument list in call order. The PDF path and an unknown recognizer type must each
 * throw without reaching the engine, and the final check that only two calls were recorded
 * confirms this.
 */
package com.microblink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.Sdk;
import com.microblink.logcat.LogEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepOcrRecognizerTest {

    @Test
    public void theEngineTypeHandsEachFrameToTheSdkAndRefusesPdfsAndUnknownTypes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OcrResult answer = new OcrResult();
        List<Object> received = new ArrayList<>();
        // Only performOcr is overridden. It always returns the one shared answer, so assertSame
        // proves the recognizer hands back the engine's own object.
        Sdk engine = new Sdk() {
            @Override
            public OcrResult performOcr(int retailerId, boolean ocrCorrections, @NonNull Bitmap bitmap, @NonNull String countryCode,
                                        @Nullable List<? extends List<String>> csv, boolean needToResetParser, int bannerId, boolean invertedOcr) {
                received.add(Arrays.asList(retailerId, ocrCorrections, bitmap, countryCode, csv, needToResetParser, bannerId, invertedOcr));
                return answer;
            }
        };
        OcrRecognizer recognizer = OcrRecognizerFactory.create(context, engine, OcrRecognizerFactory.DEEP_OCR_RECOGNIZER, LogEvent.NONE);
        assertTrue(recognizer instanceof DeepOcrRecognizer);

        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        List<List<String>> csv = List.of(List.of("1", "MILK"));
        // Frame index 0 marks the first frame. Country and inverted reading are left unset so that
        // their defaults show in the first recorded call.
        BitmapFrame frame = new BitmapFrame("deep-1", bitmap).frameIndex(0).retailerId(7).ocrCorrections(true).bannerId(12).csv(csv);
        assertSame(answer, recognizer.bitmap(frame));
        // the first frame resets the parser; without a country the frame is read as a US receipt
        assertSame(answer, recognizer.bitmap(frame.frameIndex(1).countryCode("CA").invertedOcr(true)));
        // Each recorded list follows performOcr's parameter order: retailer, corrections, bitmap,
        // country, csv, reset flag, banner, inverted. Retailer 7, banner 12 and the csv are the
        // same in both calls, while the reset flag turns false at index 1.
        assertEquals(List.of(Arrays.asList(7, true, bitmap, "US", csv, true, 12, false),
                Arrays.asList(7, true, bitmap, "CA", csv, false, 12, true)), received);

        File pdf = new File(context.getFilesDir(), "receipt.pdf");
        assertTrue(pdf.createNewFile());
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY)) {
            // The empty file is opened only so that a PdfFrame can be built. The recognizer must
            // refuse it with exactly this message.
            PdfFrame pdfFrame = new PdfFrame(descriptor, PdfClient.START_FRAME_INDEX, "US", "deep-2", 12, false, false, false);
            assertEquals("pdf frame is not supported",
                    assertThrows(UnsupportedOperationException.class, () -> recognizer.pdf(pdfFrame)).getMessage());
        }
        // The literal 2 must be rejected by the factory as an unknown type; the message is
        // compared exactly.
        assertEquals("Unsupported type", assertThrows(IllegalArgumentException.class,
                () -> OcrRecognizerFactory.create(context, engine, 2, LogEvent.NONE)).getMessage());
        // Still two, because neither the PDF nor the rejected type reached performOcr.
        assertEquals(2, received.size());
    }
}
