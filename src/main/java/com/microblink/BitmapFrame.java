package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Retailer;

import java.util.List;
import java.util.Objects;

/**
 * A single frame to recognize, together with its recognition settings.
 */
public final class BitmapFrame {
    private final String blinkReceiptId;
    private int retailerId;
    private boolean ocrCorrections = false;
    private boolean invertedOcr = false;
    @NonNull private final Bitmap bitmap;
    private String countryCode;
    private int frameIndex;
    /**
     * An unset banner reads as the UNKNOWN retailer's banner id, while retailerId and frameIndex
     * default to 0.
     */
    private int bannerId = Retailer.UNKNOWN.bannerId();
    private List<List<String>> csv;

    /**
     * Create an instance using an ID and an image as a bitmap.
     * @param blinkReceiptId the id that correlates to the user of the application.
     * @param bitmap the receipt image.
     */
    public BitmapFrame(@NonNull String blinkReceiptId, @NonNull Bitmap bitmap) {
        // Only the id is checked here; a null id fails at construction with NullPointerException.
        this.blinkReceiptId = Objects.requireNonNull(blinkReceiptId);
        this.bitmap = bitmap;
    }

    /**
     * The id of the retailer id of the recognizer data item.
     * @return the retailer id.
     */
    public int retailerId() {
        return retailerId;
    }

    /**
     * Set the csv data of the recognizer data item.
     * @param csv the csv data.
     * @return the same recognizer data item.
     */
    @NonNull
    public BitmapFrame csv(@Nullable List<List<String>> csv) {
        // Setters return this so calls can be chained; passing null clears the csv.
        this.csv = csv;
        return this;
    }

    /**
     * Set the retailer id of the recognizer data item.
     * @param retailerId the retailer id.
     * @return the same recognizer data item.
     */
    @NonNull
    public BitmapFrame retailerId(int retailerId) {
        this.retailerId = retailerId;
        return this;
    }

    /**
     * Package-private, unlike the public getters; only the public setter can be reached from
     * outside the package.
     */
    boolean ocrCorrections() {
        return ocrCorrections;
    }

    /**
     * Whether or not the data item has an inverted image.
     * @return whether or not the data item has an inverted image.
     */
    public boolean invertedOcr() {
        return invertedOcr;
    }

    /**
     * Set whether or not the data item has a inverted image.
     * @param invertedOcr whether of the not the data item has an inverted image.
     * @return the same recognizer data item.
     */
    @NonNull
    public BitmapFrame invertedOcr(boolean invertedOcr) {
        this.invertedOcr = invertedOcr;
        return this;
    }

    /**
     * Whether or not the data item has an OCR corrected image.
     * @param ocrCorrections whether or not the data item has an OCR corrected image.
     * @return the same recognizer data item.
     */
    @NonNull
    public BitmapFrame ocrCorrections(boolean ocrCorrections) {
        this.ocrCorrections = ocrCorrections;
        return this;
    }

    /**
     * Get the bitmap for of the recognizer data item.
     * @return the bitmap of the recognizer data item.
     */
    @NonNull
    public Bitmap bitmap() {
        return bitmap;
    }

    /**
     * The country code of the recognizer data item.
     * @return the country code.
     */
    @Nullable
    public String countryCode() {
        return countryCode;
    }

    /**
     * Set the country code of the recognizer data item.
     * @param countryCode the country code.
     * @return the same recognizer data item.
     */
    @NonNull
    public BitmapFrame countryCode(@Nullable String countryCode) {
        this.countryCode = countryCode;
        return this;
    }

    /**
     * The ID correlated to the user of the application.
     * @return the id correlated to the user of the application.
     */
    @NonNull
    public String blinkReceiptId() {
        return blinkReceiptId;
    }

    /**
     * The index of the frame for the current grouping of images.
     * @return the index of the frame.
     */
    public int frameIndex() {
        return frameIndex;
    }

    /**
     * Set the index of the frame for the current grouping of images.
     * @return the same recognizer data item.
     */
    @NonNull
    public BitmapFrame frameIndex(int frameIndex) {
        // Any int is accepted; no range or ordering against other frames is checked here.
        this.frameIndex = frameIndex;
        return this;
    }

    /**
     * The banner id of the recognizer data item.
     * @return the bannerId.
     */
    public int bannerId() {
        return bannerId;
    }

    /**
     * Set the bannerId.
     * @param bannerId the bannerId.
     * @return the same recognizer data item.
     */
    @NonNull
    public BitmapFrame bannerId(int bannerId) {
        this.bannerId = bannerId;
        return this;
    }

    /**
     * The CSV data of the recognizer data item.
     * @return the CSV data across the pages.
     */
    @Nullable
    public List<List<String>> csv() {
        return csv;
    }

    @NonNull
    @Override
    public String toString() {
        // The output includes blinkReceiptId, countryCode and the full csv contents, so logging it
        // writes those values too.
        return "RecognizerDataItem{" +
            "retailerId=" + retailerId +
            ", ocrCorrections=" + ocrCorrections +
            ", invertedOcr=" + invertedOcr +
            ", bitmap=" + bitmap +
            ", countryCode='" + countryCode + '\'' +
            ", blinkReceiptId='" + blinkReceiptId + '\'' +
            ", frameIndex=" + frameIndex +
            ", bannerId=" + bannerId +
            ", csv=" + csv +
            '}';
    }
}
