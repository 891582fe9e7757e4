/*
 * Pulls a date string out of a receipt's barcodes by handing each barcode text to the Sdk's date
 * parser. The receipt overload tries the single barcode value first and then walks the barcode
 * list, stopping at the first non-empty date. The string overload makes the actual parser call.
 * Both overloads return "" instead of null when nothing yields a date.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.Receipt;
import com.microblink.core.Barcode;
import com.microblink.core.StringType;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;

public final class BarcodeDateUtils {

    /**
     * Static helpers only, so the class cannot be instantiated.
     */
    private BarcodeDateUtils() {
    }

    /**
     * Returns the barcode date by first looking into the Barcode type
     * and then if not found iterating through list of barcodes.
     */
    @NonNull
    public static String barcodeDate(@NonNull final Sdk sdk, @NonNull final Receipt receipt, int systemDateCentury) {
        final StringType barcodeType = receipt.barcode();
        String barcodeString = null;
        if (barcodeType != null) {
            barcodeString = TypeValueUtils.value(barcodeType);
        }

        // A missing barcode value passes through as null, which the string overload turns into "",
        // so the code falls through to the list.
        String date = barcodeDate(sdk, barcodeString, systemDateCentury);
        if (!StringUtils.isNullOrEmpty(date)) {
            return date;
        }

        // List order decides the result: the first barcode that parses to a non-empty date wins.
        for (Barcode barcode : receipt.barcodes()) {
            date = barcodeDate(sdk, barcode.text(), systemDateCentury);
            if (!StringUtils.isNullOrEmpty(date)) {
                return date;
            }
        }
        return "";
    }

    /**
     * Returns the barcode date
     */
    @NonNull
    public static String barcodeDate(@NonNull final Sdk sdk, @Nullable final String barcodeString, int systemDateCentury) {
        // Skips the Sdk call entirely for null or empty input.
        if (StringUtils.isNullOrEmpty(barcodeString)) return "";

        final BarcodeDateTime barcodeDateTime = sdk.parseDateFromBarcode(barcodeString, systemDateCentury);
        // A null parse result and an empty date are both reported as "".
        if (barcodeDateTime == null || StringUtils.isNullOrEmpty(barcodeDateTime.date)) {
            return "";
        }
        return barcodeDateTime.date;
    }
}
