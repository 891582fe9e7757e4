/*
 * Holds the values read from one frame as read-only fields filled from a nested builder. Package
 * code gets a builder from newBuilder and sets any subset of fields through chained setters, each
 * of which stores a value and returns the same builder. It then calls build, which hands the
 * builder to the constructor to copy every field once. Object fields that were never set stay
 * null, and flags that were never set stay false. Lists, the Bundle and the Date are kept by
 * reference, so changing them after build changes what the accessors return.
 */
package com.microblink;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Coupon;
import com.microblink.core.FloatType;
import com.microblink.core.PaymentMethod;
import com.microblink.core.Product;
import com.microblink.core.StringType;

import java.util.Date;
import java.util.List;

/**
 * Final, and every field is final, so after construction only the contents of the referenced
 * lists, Bundle and Date can change.
 */
public final class FrameResults implements RecognizerResult {
    /**
     * Primitive, so it is false rather than null when the builder never set it; unlike the other
     * flags it is missing from both toString outputs.
     */
    private final boolean instacartShopper;

    /**
     * Held apart from receiptTime and receiptDateTime; the builder sets each one separately and
     * nothing here keeps the three consistent.
     */
    private final StringType receiptDate;

    private final StringType receiptTime;

    /**
     * Stored as the builder's list reference and null when never set, so callers of products must
     * check for null rather than expect an empty list.
     */
    private final List<Product> products;

    /**
     * Same reference and null rules as the products list.
     */
    private final List<Coupon> coupons;

    /**
     * The four FloatType fields total, tip, subtotal and taxes are each null unless set, and no
     * check here ties subtotal and taxes to total.
     */
    private final FloatType total;

    private final FloatType tip;

    /**
     * Filled by the builder setter named subTotal, with a capital T, unlike the field and its
     * accessor.
     */
    private final FloatType subtotal;

    private final FloatType taxes;

    private final StringType storeNumber;

    private final StringType merchantName;

    private final StringType storeAddress;

    private final StringType storeCity;

    /**
     * Plain String rather than StringType, like merchantSource and purchaseType, which is why
     * toString wraps these three in single quotes.
     */
    private final String blinkReceiptId;

    private final StringType storeState;

    private final StringType storeZip;

    private final StringType storeCountry;

    private final StringType storePhone;

    private final StringType cashierId;

    private final StringType transactionId;
    /**
     * These nullable payment and raw text fields are copied by the constructor but left out of
     * this class's toString, though the builder's toString prints them.
     */
    @Nullable
    private final StringType paymentTerminalId;

    @Nullable
    private final StringType paymentTransactionId;
    @Nullable
    private final StringType combinedRawText;
    private final StringType registerId;

    /**
     * Same reference and null rules as products.
     */
    private final List<PaymentMethod> paymentMethods;

    private final StringType taxId;

    private final StringType mallName;

    /**
     * Read back through last4cc and set through the builder's last4Digits setter; the names differ
     * but they share this one value.
     */
    private final StringType last4Digits;

    private final String merchantSource;

    /**
     * False unless the builder's foundTopEdge was called with true; foundBottomEdge follows the
     * same rule independently.
     */
    private final boolean foundTopEdge;

    private final boolean foundBottomEdge;

    /**
     * Separate from transactionId; each has its own setter and neither is derived from the other.
     */
    private final StringType longTransactionId;

    /**
     * Stored as given; nothing here compares subtotal with the products, so the flag is only what
     * its setter's caller passed.
     */
    private final boolean subtotalMatches;

    /**
     * Null unless set; the Date is kept by reference from the builder.
     */
    private final Date receiptDateTime;

    /**
     * Stored separately from merchantName; neither is derived from the other here.
     */
    private final StringType merchantMatchGuess;

    /**
     * Null unless set; the Bundle is shared with the builder, not copied.
     */
    @Nullable
    private final Bundle extendedFields;

    /**
     * Plain String, so unlike the StringType fields it is read back without a wrapper.
     */
    @Nullable
    private final String purchaseType;

    /**
     * Nullable StringType set by the builder's channel setter; it is the last field in both
     * toString outputs.
     */
    @Nullable
    private final StringType channel;

    /**
     * Copies each builder field once; passing null throws NullPointerException at the first read.
     * The builder can be changed and built again afterwards without touching this instance, though
     * both still share list, Bundle and Date references.
     */
    public FrameResults(@NonNull Builder builder) {
        this.paymentTerminalId = builder.paymentTerminalId;
        this.paymentTransactionId = builder.paymentTransactionId;
        this.combinedRawText = builder.combinedRawText;
        this.receiptDate = builder.receiptDate;
        this.receiptTime = builder.receiptTime;
        this.merchantSource = builder.merchantSource;
        this.products = builder.products;
        this.coupons = builder.coupons;
        this.tip = builder.tip;
        this.total = builder.total;
        this.subtotal = builder.subtotal;
        this.taxes = builder.taxes;
        this.storeNumber = builder.storeNumber;
        this.merchantName = builder.merchantName;
        this.storeAddress = builder.storeAddress;
        this.storeCity = builder.storeCity;
        this.blinkReceiptId = builder.blinkReceiptId;
        this.storeState = builder.storeState;
        this.storeZip = builder.storeZip;
        this.storePhone = builder.storePhone;
        this.cashierId = builder.cashierId;
        this.transactionId = builder.transactionId;
        this.registerId = builder.registerId;
        this.paymentMethods = builder.paymentMethods;
        this.taxId = builder.taxId;
        this.mallName = builder.mallName;
        this.last4Digits = builder.last4Digits;
        this.foundTopEdge = builder.foundTopEdge;
        this.foundBottomEdge = builder.foundBottomEdge;
        this.longTransactionId = builder.longTransactionId;
        this.subtotalMatches = builder.subtotalMatches;
        this.storeCountry = builder.storeCountry;
        this.receiptDateTime = builder.receiptDateTime;
        this.merchantMatchGuess = builder.merchantMatchGuess;
        this.extendedFields = builder.extendedFields;
        this.purchaseType = builder.purchaseType;
        this.channel = builder.channel;
        this.instacartShopper = builder.instacartShopper;
    }

    /**
     * Package-private entry point, so only code in this package can start a builder; the Builder
     * constructor is package-private too.
     */
    @NonNull
    static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public String purchaseType() {
        return this.purchaseType;
    }

    @Nullable
    public Bundle extendedFields() {
        return this.extendedFields;
    }

    /**
     * Returns the shared Date itself, so a caller that mutates it changes this result too.
     */
    @Nullable
    public Date receiptDateTime() {
        return this.receiptDateTime;
    }

    @Nullable
    public StringType longTransactionId() {
        return this.longTransactionId;
    }

    @Nullable
    public List<Product> products() {
        return this.products;
    }

    @Nullable
    public List<Coupon> coupons() {
        return this.coupons;
    }

    @Nullable
    public StringType merchantMatchGuess() {
        return this.merchantMatchGuess;
    }

    @Nullable
    public StringType receiptDate() {
        return this.receiptDate;
    }

    @Nullable
    public StringType receiptTime() {
        return this.receiptTime;
    }

    @Nullable
    public FloatType total() {
        return this.total;
    }

    @Nullable
    public FloatType tip() {
        return this.tip;
    }

    /**
     * Returns the primitive flag, so absence cannot be told apart from an explicit false.
     */
    public boolean isInstacartShopper() {
        return instacartShopper;
    }

    @Nullable
    public FloatType subtotal() {
        return this.subtotal;
    }

    @Nullable
    public FloatType taxes() {
        return this.taxes;
    }

    @Nullable
    public StringType storeNumber() {
        return this.storeNumber;
    }

    @Nullable
    public StringType merchantName() {
        return this.merchantName;
    }

    @Nullable
    public StringType storeAddress() {
        return this.storeAddress;
    }

    @Nullable
    public StringType storeCountry() {
        return this.storeCountry;
    }

    @Nullable
    public StringType storeCity() {
        return this.storeCity;
    }

    @Nullable
    public StringType storeState() {
        return this.storeState;
    }

    @Nullable
    public StringType storeZip() {
        return this.storeZip;
    }

    @Nullable
    public StringType storePhone() {
        return this.storePhone;
    }

    @Nullable
    public StringType cashierId() {
        return this.cashierId;
    }

    @Nullable
    public StringType transactionId() {
        return this.transactionId;
    }

    @Nullable
    public StringType registerId() {
        return this.registerId;
    }

    @Nullable
    public List<PaymentMethod> paymentMethods() {
        return this.paymentMethods;
    }

    @NonNull
    public String blinkReceiptId() {
        return this.blinkReceiptId;
    }

    @Nullable
    public StringType taxId() {
        return this.taxId;
    }

    @Nullable
    public StringType mallName() {
        return this.mallName;
    }

    @Nullable
    public StringType last4cc() {
        return this.last4Digits;
    }

    /**
     * Reports the stored flag only; it is not recomputed from total, subtotal or products.
     */
    public boolean subtotalMatches() {
        return this.subtotalMatches;
    }

    @Nullable
    public String merchantSource() {
        return this.merchantSource;
    }

    /**
     * The top and bottom edge flags are independent; both may be true, both false, or one of each.
     */
    public boolean foundTopEdge() {
        return this.foundTopEdge;
    }

    public boolean foundBottomEdge() {
        return this.foundBottomEdge;
    }

    @Nullable
    public StringType channel() {
        return channel;
    }

    @Nullable
    public StringType paymentTerminalId() {
        return paymentTerminalId;
    }

    @Nullable
    public StringType paymentTransactionId() {
        return paymentTransactionId;
    }

    /**
     * The only way to read this value, since this class's toString does not include it.
     */
    @Nullable
    public StringType combinedRawText() {
        return combinedRawText;
    }

    /**
     * Builds a one-line dump of the fields. String-typed values are quoted, so a null
     * merchantSource prints as merchantSource='null'. The shopper flag and the payment terminal,
     * payment transaction and combined raw text fields never appear in it.
     */
    @Override
    public String toString() {
        return "FrameResults{" +
                "receiptDate=" + receiptDate +
                ", receiptTime=" + receiptTime +
                ", products=" + products +
                ", coupons=" + coupons +
                ", total=" + total +
                ", tip=" + tip +
                ", subtotal=" + subtotal +
                ", taxes=" + taxes +
                ", storeNumber=" + storeNumber +
                ", merchantName=" + merchantName +
                ", storeAddress=" + storeAddress +
                ", storeCity=" + storeCity +
                ", blinkReceiptId='" + blinkReceiptId + '\'' +
                ", storeState=" + storeState +
                ", storeZip=" + storeZip +
                ", storeCountry=" + storeCountry +
                ", storePhone=" + storePhone +
                ", cashierId=" + cashierId +
                ", transactionId=" + transactionId +
                ", registerId=" + registerId +
                ", paymentMethods=" + paymentMethods +
                ", taxId=" + taxId +
                ", mallName=" + mallName +
                ", last4Digits=" + last4Digits +
                ", merchantSource='" + merchantSource + '\'' +
                ", foundTopEdge=" + foundTopEdge +
                ", foundBottomEdge=" + foundBottomEdge +
                ", longTransactionId=" + longTransactionId +
                ", subtotalMatches=" + subtotalMatches +
                ", receiptDateTime=" + receiptDateTime +
                ", merchantMatchGuess=" + merchantMatchGuess +
                ", extendedFields=" + extendedFields +
                ", purchaseType='" + purchaseType + '\'' +
                ", channel=" + channel +
                '}';
    }

    /**
     * Mutable and not synchronized, so one builder should not be filled from several threads at
     * once. Every setter returns this, so calls chain; setting a field twice keeps the last value,
     * and fields never set stay null or false.
     */
    static final class Builder {
        private boolean instacartShopper;
        private StringType receiptDate;

        private StringType receiptTime;

        /**
         * List reference kept as given; an empty list and null stay distinct through build.
         */
        private List<Product> products;

        private List<Coupon> coupons;

        private FloatType total;

        private FloatType tip;

        private FloatType subtotal;

        private FloatType taxes;

        private StringType storeNumber;

        private StringType merchantName;

        private StringType storeAddress;

        private StringType storeCity;

        /**
         * Accepts null through its setter, and build does not check it.
         */
        private String blinkReceiptId;

        private StringType storeState;

        private StringType storeZip;

        private StringType storeCountry;

        private StringType storePhone;

        private StringType cashierId;

        private StringType transactionId;

        @Nullable
        private StringType paymentTerminalId;

        @Nullable
        private StringType paymentTransactionId;

        @Nullable
        private StringType combinedRawText;

        private StringType registerId;

        private List<PaymentMethod> paymentMethods;

        private StringType taxId;

        private StringType mallName;

        /**
         * Set by last4Digits, whose parameter is named last4cc, and read on the result through
         * last4cc.
         */
        private StringType last4Digits;

        private String merchantSource;

        private boolean foundTopEdge;

        private boolean foundBottomEdge;

        private StringType longTransactionId;

        private boolean subtotalMatches;

        private Date receiptDateTime;

        private StringType merchantMatchGuess;

        @Nullable
        private Bundle extendedFields;

        @Nullable
        private String purchaseType;

        @Nullable
        private StringType channel;

        /**
         * Package-private; reach it through FrameResults.newBuilder or from the same package.
         */
        Builder() {
        }

        /**
         * Like every setter, it overwrites the stored value and may be called in any order before
         * build.
         */
        @NonNull
        public Builder instacartShopper(boolean instacartShopper) {
            this.instacartShopper = instacartShopper;
            return this;
        }

        @NonNull
        public Builder purchaseType(@Nullable String purchaseType) {
            this.purchaseType = purchaseType;
            return this;
        }

        /**
         * Stores the Bundle reference without copying; keys added to it later show up in any
         * result already built from this builder.
         */
        @NonNull
        public Builder extendedFields(@Nullable Bundle extendedFields) {
            this.extendedFields = extendedFields;
            return this;
        }

        /**
         * Keeps the caller's Date object, so later setTime calls on it affect results already
         * built.
         */
        @NonNull
        public Builder receiptDateTime(@Nullable Date receiptDateTime) {
            this.receiptDateTime = receiptDateTime;
            return this;
        }

        @NonNull
        public Builder subtotalMatches(boolean subtotalMatches) {
            this.subtotalMatches = subtotalMatches;
            return this;
        }

        @NonNull
        public Builder foundBottomEdge(boolean foundBottomEdge) {
            this.foundBottomEdge = foundBottomEdge;
            return this;
        }

        @NonNull
        public Builder foundTopEdge(boolean foundTopEdge) {
            this.foundTopEdge = foundTopEdge;
            return this;
        }

        @NonNull
        public Builder receiptDate(@Nullable StringType receiptDate) {
            this.receiptDate = receiptDate;
            return this;
        }

        @NonNull
        public Builder receiptTime(@Nullable StringType receiptTime) {
            this.receiptTime = receiptTime;
            return this;
        }

        @NonNull
        public Builder merchantSource(@Nullable String merchantSource) {
            this.merchantSource = merchantSource;
            return this;
        }

        /**
         * Keeps the caller's list; adding to it after build changes products on the result.
         */
        @NonNull
        public Builder products(@Nullable List<Product> products) {
            this.products = products;
            return this;
        }

        @NonNull
        public Builder coupons(@Nullable List<Coupon> coupons) {
            this.coupons = coupons;
            return this;
        }

        @NonNull
        public Builder tip(@Nullable FloatType tip) {
            this.tip = tip;
            return this;
        }

        @NonNull
        public Builder total(@Nullable FloatType total) {
            this.total = total;
            return this;
        }

        @NonNull
        public Builder longTransactionId(@Nullable StringType longTransactionId) {
            this.longTransactionId = longTransactionId;
            return this;
        }

        /**
         * Writes the subtotal field despite the capital T in its name.
         */
        @NonNull
        public Builder subTotal(@Nullable FloatType subTotal) {
            this.subtotal = subTotal;
            return this;
        }

        @NonNull
        public Builder taxes(@Nullable FloatType taxes) {
            this.taxes = taxes;
            return this;
        }

        @NonNull
        public Builder storeNumber(@Nullable StringType storeNumber) {
            this.storeNumber = storeNumber;
            return this;
        }

        @NonNull
        public Builder merchantMatchGuess(@Nullable StringType merchantMatchGuess) {
            this.merchantMatchGuess = merchantMatchGuess;
            return this;
        }

        @NonNull
        public Builder merchantName(@Nullable StringType merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        @NonNull
        public Builder storeAddress(@Nullable StringType storeAddress) {
            this.storeAddress = storeAddress;
            return this;
        }

        @NonNull
        public Builder storeCity(@Nullable StringType storeCity) {
            this.storeCity = storeCity;
            return this;
        }

        /**
         * The parameter named receiptId is stored into the plain String id field, not into a
         * StringType.
         */
        @NonNull
        public Builder blinkReceiptId(@Nullable String receiptId) {
            this.blinkReceiptId = receiptId;
            return this;
        }

        @NonNull
        public Builder storeState(@Nullable StringType storeState) {
            this.storeState = storeState;
            return this;
        }

        @NonNull
        public Builder storeZip(@Nullable StringType storeZip) {
            this.storeZip = storeZip;
            return this;
        }

        @NonNull
        public Builder storeCountry(@Nullable StringType storeCountry) {
            this.storeCountry = storeCountry;
            return this;
        }

        @NonNull
        public Builder storePhone(@Nullable StringType storePhone) {
            this.storePhone = storePhone;
            return this;
        }

        @NonNull
        public Builder cashierId(@Nullable StringType cashierId) {
            this.cashierId = cashierId;
            return this;
        }

        @NonNull
        public Builder transactionId(@Nullable StringType transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        @NonNull
        public Builder paymentTerminalId(@Nullable StringType paymentTerminalId) {
            this.paymentTerminalId = paymentTerminalId;
            return this;
        }

        @NonNull
        public Builder paymentTransactionId(@Nullable StringType paymentTransactionId) {
            this.paymentTransactionId = paymentTransactionId;
            return this;
        }

        /**
         * The value stored here shows in the builder's toString but not in the built result's.
         */
        @NonNull
        public Builder combinedRawText(@Nullable StringType combinedRawText) {
            this.combinedRawText = combinedRawText;
            return this;
        }

        @NonNull
        public Builder registerId(@Nullable StringType registerId) {
            this.registerId = registerId;
            return this;
        }

        /**
         * Same sharing rule as products: the list is kept, not copied.
         */
        @NonNull
        public Builder paymentMethods(@Nullable List<PaymentMethod> paymentMethods) {
            this.paymentMethods = paymentMethods;
            return this;
        }

        @NonNull
        public Builder taxId(@Nullable StringType taxId) {
            this.taxId = taxId;
            return this;
        }

        @NonNull
        public Builder mallName(@Nullable StringType mallName) {
            this.mallName = mallName;
            return this;
        }

        /**
         * Stores into last4Digits from a parameter named last4cc; both names refer to the same
         * value.
         */
        @NonNull
        public Builder last4Digits(@Nullable StringType last4cc) {
            this.last4Digits = last4cc;
            return this;
        }

        @NonNull
        public Builder channel(@Nullable StringType channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Can be called more than once; each call returns a new FrameResults holding the builder's
         * current values, sharing any list, Bundle or Date references with earlier ones.
         */
        @NonNull
        public FrameResults build() {
            return new FrameResults(this);
        }

        /**
         * Lists every builder field except the shopper flag, including the three payment and raw
         * text fields that the built result's toString leaves out.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "products=" + products +
                    ", coupons=" + coupons +
                    ", tip=" + tip +
                    ", total=" + total +
                    ", subtotal=" + subtotal +
                    ", taxes=" + taxes +
                    ", storeNumber=" + storeNumber +
                    ", merchantName=" + merchantName +
                    ", storeAddress=" + storeAddress +
                    ", storeCity=" + storeCity +
                    ", blinkReceiptId='" + blinkReceiptId + '\'' +
                    ", storeState=" + storeState +
                    ", storeZip=" + storeZip +
                    ", storePhone=" + storePhone +
                    ", cashierId=" + cashierId +
                    ", transactionId=" + transactionId +
                    ", paymentTerminalId=" + paymentTerminalId +
                    ", paymentTransactionId=" + paymentTransactionId +
                    ", combinedRawText=" + combinedRawText +
                    ", registerId=" + registerId +
                    ", paymentMethods=" + paymentMethods +
                    ", taxId=" + taxId +
                    ", mallName=" + mallName +
                    ", last4Digits=" + last4Digits +
                    ", merchantSource='" + merchantSource + '\'' +
                    ", receiptDate=" + receiptDate +
                    ", receiptTime=" + receiptTime +
                    ", storeCountry=" + storeCountry +
                    ", foundBottomEdge=" + foundBottomEdge +
                    ", foundTopEdge=" + foundTopEdge +
                    ", longTransactionId=" + longTransactionId +
                    ", subtotalMatches=" + subtotalMatches +
                    ", receiptDateTime=" + receiptDateTime +
                    ", merchantMatchGuess=" + merchantMatchGuess +
                    ", extendedFields=" + extendedFields +
                    ", purchaseType='" + purchaseType + '\'' +
                    ", channel=" + channel +
                    '}';
        }
    }
}
