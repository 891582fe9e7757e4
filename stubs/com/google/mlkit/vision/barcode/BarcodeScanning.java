// Replaces ML Kit's barcode scanning entry point (its decoder is native Android code): only the members this SDK calls.
package com.google.mlkit.vision.barcode;

import androidx.annotation.NonNull;

public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    @NonNull
    public static BarcodeScanner getClient(@NonNull BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
