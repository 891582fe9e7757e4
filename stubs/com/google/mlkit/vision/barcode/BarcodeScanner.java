// Replaces ML Kit's barcode scanner (its decoder is native Android code): only the members this SDK calls; ZXing decodes.
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds every barcode of the configured formats in an image.
 */
public class BarcodeScanner {

    /** Barcode.FORMAT_ bit of each ZXing format the scanner knows. */
    private static final Map<BarcodeFormat, Integer> FORMATS = new LinkedHashMap<>();

    static {
        FORMATS.put(BarcodeFormat.CODE_128, Barcode.FORMAT_CODE_128);
        FORMATS.put(BarcodeFormat.CODE_39, Barcode.FORMAT_CODE_39);
        FORMATS.put(BarcodeFormat.CODE_93, Barcode.FORMAT_CODE_93);
        FORMATS.put(BarcodeFormat.CODABAR, Barcode.FORMAT_CODABAR);
        FORMATS.put(BarcodeFormat.DATA_MATRIX, Barcode.FORMAT_DATA_MATRIX);
        FORMATS.put(BarcodeFormat.EAN_13, Barcode.FORMAT_EAN_13);
        FORMATS.put(BarcodeFormat.EAN_8, Barcode.FORMAT_EAN_8);
        FORMATS.put(BarcodeFormat.ITF, Barcode.FORMAT_ITF);
        FORMATS.put(BarcodeFormat.QR_CODE, Barcode.FORMAT_QR_CODE);
        FORMATS.put(BarcodeFormat.UPC_A, Barcode.FORMAT_UPC_A);
        FORMATS.put(BarcodeFormat.UPC_E, Barcode.FORMAT_UPC_E);
        FORMATS.put(BarcodeFormat.PDF_417, Barcode.FORMAT_PDF417);
        FORMATS.put(BarcodeFormat.AZTEC, Barcode.FORMAT_AZTEC);
    }

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    BarcodeScanner(@NonNull BarcodeScannerOptions options) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Map.Entry<BarcodeFormat, Integer> format : FORMATS.entrySet()) {
            if (options.barcodeFormats() == Barcode.FORMAT_ALL_FORMATS
                    || (options.barcodeFormats() & format.getValue()) != 0) {
                formats.add(format.getKey());
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * Decodes the upright image; a task with an empty list when it holds no barcode.
     */
    @NonNull
    public Task<List<Barcode>> process(@NonNull InputImage image) {
        try {
            // Decoding runs on the calling thread, so the task comes back already complete, or
            // already failed for a RuntimeException. ML Kit's scanner instead completes its task
            // later, on a background executor.
            return Tasks.forResult(decode(image));
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Releases the detector; ZXing's readers hold no native resources, so there is nothing to free.
     */
    public void close() {
    }

    private List<Barcode> decode(InputImage image) {
        // Only a bitmap-backed image is read here. ML Kit also decodes images built from byte
        // buffers or camera media images.
        Bitmap bitmap = image.getBitmapInternal();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int rotation = image.getRotationDegrees();
        int[] upright = rotate(pixels, width, height, rotation);
        boolean sideways = rotation == 90 || rotation == 270;
        RGBLuminanceSource source = new RGBLuminanceSource(sideways ? height : width, sideways ? width : height, upright);

        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            results = new Result[0];
        }
        List<Barcode> barcodes = new ArrayList<>(results.length);
        for (Result result : results) {
            barcodes.add(new Barcode(result.getText(), valueType(result)));
        }
        return barcodes;
    }

    /** Turns the pixels clockwise by the rotation. */
    private static int[] rotate(int[] pixels, int width, int height, int rotation) {
        if (rotation == 0) {
            return pixels;
        }
        int[] rotated = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                if (rotation == 90) {
                    rotated[x * height + (height - 1 - y)] = pixel;
                } else if (rotation == 180) {
                    rotated[(height - 1 - y) * width + (width - 1 - x)] = pixel;
                } else {
                    rotated[(width - 1 - x) * height + y] = pixel;
                }
            }
        }
        return rotated;
    }

    private static int valueType(Result result) {
        String text = result.getText();
        if (result.getBarcodeFormat() == BarcodeFormat.PDF_417 && text.startsWith("@") && text.contains("ANSI ")) {
            return Barcode.TYPE_DRIVER_LICENSE;
        }
        switch (ResultParser.parseResult(result).getType()) {
            case ADDRESSBOOK: return Barcode.TYPE_CONTACT_INFO;
            case EMAIL_ADDRESS: return Barcode.TYPE_EMAIL;
            case ISBN: return Barcode.TYPE_ISBN;
            case TEL: return Barcode.TYPE_PHONE;
            case PRODUCT: return Barcode.TYPE_PRODUCT;
            case SMS: return Barcode.TYPE_SMS;
            case TEXT:
            case VIN: return Barcode.TYPE_TEXT;
            case URI: return Barcode.TYPE_URL;
            case WIFI: return Barcode.TYPE_WIFI;
            case GEO: return Barcode.TYPE_GEO;
            case CALENDAR: return Barcode.TYPE_CALENDAR_EVENT;
            default: return Barcode.TYPE_UNKNOWN;
        }
    }
}
