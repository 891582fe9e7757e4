/*
 * Holds the settings that steer a scan and carries them across Android components as a Parcelable.
 * The nested Builder collects values through chained setters, and build() copies each one into a
 * new ScanOptions. Two fields, countryCode and frameCharacteristics, are not final: their getters
 * fill in defaults the first time they are read and store them. The Parcel constructor and
 * writeToParcel must handle the fields in the same order. detectEdges and detectLogo also depend
 * on the SDK-wide on-device OCR switch, not only on stored values.
 */
package com.microblink;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Product;
import com.microblink.internal.country.Country;

import java.util.List;

/**
 * The options that configure scanning behavior.
 */
public final class ScanOptions implements Parcelable {

    /**
     * Left null unless the builder's searchTargets was called, and searchTargets() then returns
     * null.
     */
    private final List<Product> searchTargets;

    /**
     * Not final because countryCode() writes a default into it when it is null or empty.
     */
    private String countryCode;

    private final boolean logoDetection;

    private final EdgeDetectionConfiguration edgeDetectionConfiguration;

    private final MerchantConfiguration merchantConfiguration;

    /**
     * Not final because frameCharacteristics() builds and stores a default when none was given.
     */
    private FrameCharacteristics frameCharacteristics;

    private final boolean detectDuplicates;
    private final boolean returnVoidedProducts;
    private final boolean returnSubProducts;

    private final boolean validatePromotions;
    private final List<Slug> promotionSlugs;

    private final boolean sensitive;

    /**
     * Each field is assigned the builder's reference, so the two lists stay the same objects the
     * builder holds, with no copy made.
     */
    private ScanOptions(@NonNull Builder builder) {

        this.searchTargets = builder.searchTargets;
        this.countryCode = builder.countryCode;
        this.merchantConfiguration = builder.merchantConfiguration;
        this.frameCharacteristics = builder.frameCharacteristics;
        this.edgeDetectionConfiguration = builder.edgeDetectionConfiguration;
        this.logoDetection = builder.logoDetection;
        this.detectDuplicates = builder.detectDuplicates;
        this.returnVoidedProducts = builder.returnVoidedProducts;
        this.returnSubProducts = builder.returnSubProducts;
        this.validatePromotions = builder.validatePromotions;
        this.promotionSlugs = builder.promotionSlugs;
        this.sensitive = builder.sensitive;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reads in exactly the order writeToParcel writes, which differs from declaration order:
     * returnSubProducts comes last, after sensitive. Moving one read shifts every later value.
     * Booleans arrive as bytes, and any non-zero byte counts as true.
     */
    protected ScanOptions(@NonNull Parcel in) {
        this.searchTargets = in.createTypedArrayList(Product.CREATOR);
        this.countryCode = in.readString();
        this.merchantConfiguration = in.readParcelable(MerchantConfiguration.class.getClassLoader());
        this.frameCharacteristics = in.readParcelable(FrameCharacteristics.class.getClassLoader());
        this.edgeDetectionConfiguration = in.readParcelable(EdgeDetectionConfiguration.class.getClassLoader());
        this.logoDetection = in.readByte() != 0;
        this.detectDuplicates = in.readByte() != 0;
        this.returnVoidedProducts = in.readByte() != 0;
        this.validatePromotions = in.readByte() != 0;
        this.promotionSlugs = in.createTypedArrayList(Slug.CREATOR);
        this.sensitive = in.readByte() != 0;
        this.returnSubProducts = in.readByte() != 0;
    }

    public static final Creator<ScanOptions> CREATOR = new Creator<ScanOptions>() {
        @Override
        public ScanOptions createFromParcel(Parcel in) {
            return new ScanOptions(in);
        }

        @Override
        public ScanOptions[] newArray(int size) {
            return new ScanOptions[size];
        }
    };

    /**
     * Write order here is the wire format the Parcel constructor depends on. Each boolean becomes
     * one byte, 1 or 0.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeTypedList(searchTargets);
        dest.writeString(countryCode);
        dest.writeParcelable(merchantConfiguration, flags);
        dest.writeParcelable(frameCharacteristics, flags);
        dest.writeParcelable(edgeDetectionConfiguration, flags);
        dest.writeByte((byte) (logoDetection ? 1 : 0));
        dest.writeByte((byte) (detectDuplicates ? 1 : 0));
        dest.writeByte((byte) (returnVoidedProducts ? 1 : 0));
        dest.writeByte((byte) (validatePromotions ? 1 : 0));
        dest.writeTypedList(promotionSlugs);
        dest.writeByte((byte) (sensitive ? 1 : 0));
        dest.writeByte((byte) (returnSubProducts ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Falls back to the United States ISO code when the value is null or empty, and saves it so
     * later calls return the stored value. For example, a builder given "" yields the US code
     * here, and toString shows that code only after this has run once.
     */
    @NonNull
    public String countryCode() {
        if (countryCode == null || countryCode.isEmpty()) {
            countryCode = Country.UNITED_STATES.isoCode();
        }
        return countryCode;
    }

    @Nullable
    public List<Product> searchTargets() {
        return searchTargets;
    }

    /**
     * Builds a default FrameCharacteristics on first use and caches it. storeFrames and
     * externalStorage read through here, so they never see a null.
     */
    @NonNull
    public FrameCharacteristics frameCharacteristics() {
        if (frameCharacteristics == null) {
            frameCharacteristics = FrameCharacteristics.newBuilder().build();
        }
        return frameCharacteristics;
    }

    public boolean detectDuplicates() {
        return detectDuplicates;
    }

    public boolean returnVoidedProducts() {
        return returnVoidedProducts;
    }

    public boolean returnSubProducts() {
        return returnSubProducts;
    }

    public boolean storeFrames() {
        return frameCharacteristics().storeFrames();
    }

    public boolean externalStorage() {
        return frameCharacteristics().externalStorage();
    }

    /**
     * True only when the SDK reports on-device OCR and an edge-detection configuration is present.
     * The Builder starts with a default configuration, so for built options this is normally false
     * only when on-device OCR is off.
     */
    public boolean detectEdges() {
        if (BlinkReceiptSdk.onDeviceOcr()
                && edgeDetectionConfiguration() != null) {
            return true;
        }
        return false;
    }

    /**
     * Both conditions must hold: on-device OCR and the logoDetection flag, which the Builder
     * leaves false unless set.
     */
    public boolean detectLogo() {
        if (BlinkReceiptSdk.onDeviceOcr()
                && logoDetection) {
            return true;
        }
        return false;
    }

    @Nullable
    public MerchantConfiguration merchantConfiguration() {
        return merchantConfiguration;
    }

    @Nullable
    public EdgeDetectionConfiguration edgeDetectionConfiguration() {
        return edgeDetectionConfiguration;
    }

    public boolean validatePromotions() {
        return validatePromotions;
    }

    @Nullable
    public List<Slug> promotionSlugs() {
        return promotionSlugs;
    }

    /**
     * Exposes the sensitive field under the name used by the Builder's setter.
     */
    public boolean filterSensitiveData() {
        return sensitive;
    }

    @Override
    @NonNull
    public String toString() {
        return "ScanOptions{" +
                ", searchTargets=" + searchTargets +
                ", countryCode='" + countryCode + '\'' +
                ", merchantConfiguration=" + merchantConfiguration +
                ", frameCharacteristics=" + frameCharacteristics +
                ", edgeDetectionConfiguration=" + edgeDetectionConfiguration +
                ", logoDetection=" + logoDetection +
                ", detectDuplicates=" + detectDuplicates +
                ", returnVoidedProducts=" + returnVoidedProducts +
                ", returnSubProducts=" + returnSubProducts +
                ", validatePromotions=" + validatePromotions +
                ", sensitive=" + sensitive +
                ", promotionSlugs=" + promotionSlugs +
                '}';
    }

    /**
     * Chained setters each return this. Booleans start false, and lists, country code and frame
     * characteristics start null.
     */
    public static final class Builder {

        private List<Product> searchTargets;

        private String countryCode;

        private boolean logoDetection;

        private EdgeDetectionConfiguration edgeDetectionConfiguration;

        private MerchantConfiguration merchantConfiguration;

        private FrameCharacteristics frameCharacteristics;

        private boolean detectDuplicates;
        private boolean returnVoidedProducts;
        private boolean returnSubProducts;

        private boolean validatePromotions;
        private List<Slug> promotionSlugs;

        private boolean sensitive;


        /**
         * Pre-fills the edge-detection and merchant configurations with defaults, so they are
         * non-null unless replaced.
         */
        public Builder() {
            edgeDetectionConfiguration = EdgeDetectionConfiguration.newBuilder().build();
            merchantConfiguration = MerchantConfiguration.newBuilder().build();
        }


        @NonNull
        public Builder filterSensitiveData(boolean sensitive) {
            this.sensitive = sensitive;
            return this;
        }

        @NonNull
        public Builder validatePromotions(boolean validatePromotions) {
            this.validatePromotions = validatePromotions;
            return this;
        }

        @NonNull
        public Builder promotionSlugs(@NonNull List<Slug> promotionSlugs) {
            this.promotionSlugs = promotionSlugs;
            return this;
        }

        @NonNull
        public Builder detectDuplicates(boolean detectDuplicates) {
            this.detectDuplicates = detectDuplicates;
            return this;
        }

        @NonNull
        public Builder returnVoidedProducts(boolean returnVoidedProducts) {
            this.returnVoidedProducts = returnVoidedProducts;
            return this;
        }

        @NonNull
        public Builder returnSubProducts(boolean returnSubProducts) {
            this.returnSubProducts = returnSubProducts;
            return this;
        }

        @NonNull
        public Builder logoDetection(boolean logoDetection) {
            this.logoDetection = logoDetection;
            return this;
        }

        @NonNull
        public Builder edgeDetectionConfiguration(@NonNull EdgeDetectionConfiguration edgeDetectionConfiguration) {
            this.edgeDetectionConfiguration = edgeDetectionConfiguration;
            return this;
        }

        @NonNull
        public Builder frameCharacteristics(@NonNull FrameCharacteristics frameCharacteristics) {
            this.frameCharacteristics = frameCharacteristics;
            return this;
        }

        @NonNull
        public Builder searchTargets(@NonNull List<Product> searchTargets) {
            this.searchTargets = searchTargets;
            return this;
        }

        @NonNull
        public Builder countryCode(@NonNull String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        @NonNull
        public Builder merchantConfiguration(@NonNull MerchantConfiguration merchantConfiguration) {
            this.merchantConfiguration = merchantConfiguration;
            return this;
        }

        /**
         * May be called more than once. Each result shares the builder's current list references.
         */
        @NonNull
        public ScanOptions build() {
            return new ScanOptions(this);
        }

        @Override
        public String toString() {
            return "Builder{" +
                    ", searchTargets=" + searchTargets +
                    ", countryCode='" + countryCode + '\'' +
                    ", logoDetection=" + logoDetection +
                    ", edgeDetectionConfiguration=" + edgeDetectionConfiguration +
                    ", merchantConfiguration=" + merchantConfiguration +
                    ", frameCharacteristics=" + frameCharacteristics +
                    ", detectDuplicates=" + detectDuplicates +
                    ", returnVoidedProducts=" + returnVoidedProducts +
                    ", returnSubProducts=" + returnSubProducts +
                    ", validatePromotions=" + validatePromotions +
                    ", promotionSlugs=" + promotionSlugs +
                    ", sensitive=" + sensitive +
                    '}';
        }
    }
}
