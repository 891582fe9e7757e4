/*
 * Runs inverted-text OCR on one saved frame image: it decodes the file, scales the bitmap and
 * hands it to the shared recognizer as a frame flagged for inverted OCR. Both bitmaps are freed
 * afterwards. Any exception inside the recognition step is logged and turned into an empty
 * OcrResult, so the task built from this callable still completes with a value.
 */
package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.internal.BitmapUtils;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.concurrent.Callable;

public class InvertedTextOcrCallable implements Callable<OcrResult> {

    @NonNull private final OcrRecognizer recognizer;
    @NonNull private final String countryCode;
    @NonNull private final String receiptId;
    @NonNull private final File file;

    /**
     * Frame position in the batch, forwarded unchanged to the frame.
     */
    private final int frameIndex;
    private final int bannerId;
    private final int retailerId;

    private final boolean ocrCorrections;

    public InvertedTextOcrCallable(
        @NonNull final OcrRecognizer recognizer,
        @NonNull final File file,
        @NonNull final String countryCode,
        @NonNull final String receiptId,
        final int frameIndex,
        final int bannerId,
        final int retailerId,
        final boolean ocrCorrections
    ) {
        this.recognizer = recognizer;
        this.countryCode = countryCode;
        this.receiptId = receiptId;
        this.frameIndex = frameIndex;
        this.file = file;
        this.bannerId = bannerId;
        this.retailerId = retailerId;
        this.ocrCorrections = ocrCorrections;
    }

    @NonNull
    @Override
    public OcrResult call() {
        // Decoding happens before the try, so an exception thrown here is not caught and fails the
        // task, while a null bitmap yields an empty result.
        final Bitmap bitmap = BitmapUtils.decodeFile(file);
        if (bitmap == null) {
            return new OcrResult();
        }
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = BitmapUtils.createScaledBitmap(bitmap);
            return recognizer.bitmap(
                new BitmapFrame(receiptId, scaledBitmap)
                    .frameIndex(frameIndex)
                    .retailerId(retailerId)
                    .countryCode(countryCode)
                    .ocrCorrections(ocrCorrections)
                    .invertedOcr(true)
                    .bannerId(bannerId)
            );
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return new OcrResult();
        } finally {
            // The finally block runs only after recognizer.bitmap has returned, so the recognizer
            // must not keep either bitmap beyond that call.
            BitmapUtils.recycle(bitmap);
            BitmapUtils.recycle(scaledBitmap);
        }
    }
}
