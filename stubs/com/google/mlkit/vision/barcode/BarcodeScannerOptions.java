// Replaces ML Kit's barcode scanner options (its decoder is native Android code): only the members this SDK calls.
package com.google.mlkit.vision.barcode;

import androidx.annotation.NonNull;

import com.google.mlkit.vision.barcode.common.Barcode;

/**
 * The barcode formats a scanner looks for, as a mask of Barcode.FORMAT_ values (0 = all).
 */
public class BarcodeScannerOptions {

    private final int barcodeFormats;

    private BarcodeScannerOptions(int barcodeFormats) {
        this.barcodeFormats = barcodeFormats;
    }

    int barcodeFormats() {
        return barcodeFormats;
    }

    public static class Builder {

        private int barcodeFormats = Barcode.FORMAT_ALL_FORMATS;

        @NonNull
        public Builder setBarcodeFormats(int format, @NonNull int... moreFormats) {
            int formats = format;
            for (int more : moreFormats) {
                formats |= more;
            }
            barcodeFormats = formats;
            return this;
        }

        @NonNull
        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(barcodeFormats);
        }
    }
}
