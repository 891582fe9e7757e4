/*
 * Holds one immutable set of receipt values for a duplicate search: merchant, transaction,
 * payment, date and product data, plus fraud and merchant-detection maps. Callers fill a Builder
 * through chained setters, and build() passes the builder to the constructor. The constructor
 * copies every field reference once. Getters return those references unchanged, so lists, maps and
 * Dates given to the builder stay shared with anyone still holding them. Values never set read
 * back as null, except merchantConfidence, which reads 0f, and screenFound, which reads false.
 */
package com.microblink.internal.services.duplicates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.StringType;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Parameters used for searching for duplicates.
 *
 */
public final class SearchParameters {
    /**
     * This is a plain String, not a StringType; toString wraps it in single quotes, as it does
     * blinkReceiptId, the only other plain String.
     */
    @Nullable
    private final String barcode;

    @Nullable
    private final StringType phoneNumber;

    @Nullable
    private final StringType zipCode;

    private final FloatType total;

    @Nullable
    private final StringType last4CreditCard;

    @Nullable
    private final StringType time;

    @Nullable
    private final StringType transactionId;

    @Nullable
    private final StringType cashierId;

    @Nullable
    private final StringType merchantName;

    @Nullable
    private final StringType registerId;

    @Nullable
    private final StringType date;

    /**
     * A java.util.Date can be changed after it is stored, and this reference is shared with
     * whoever gave it to the builder. Changing that Date later therefore changes what
     * receiptDateTime() returns.
     */
    @Nullable
    private final Date receiptDateTime;

    /**
     * The list reference is stored as given, not copied, so changes made later to the caller's
     * list show up here.
     */
    @Nullable
    private final List<Product> products;

    @Nullable
    private final Map<String, String> fraudData;

    /**
     * A primitive has no unset state: a builder that never called merchantConfidence yields 0f,
     * the same as an explicit zero.
     */
    private final float merchantConfidence;
    /**
     * This is false both when it was never set and when it was set to false.
     */
    private final boolean screenFound;

    @Nullable
    private final String blinkReceiptId;

    @Nullable
    private final Map<String, String> merchantDetectionResults;

    @Nullable
    private final StringType longTransactionId;

    /**
     * The constructor reads the builder's private fields directly and takes a snapshot of them.
     * Setter calls made on the builder afterwards do not change this instance, though objects it
     * already references can still change.
     */
    public SearchParameters(@NonNull final Builder builder) {
        this.blinkReceiptId = builder.blinkReceiptId;
        this.barcode = builder.barcode;
        this.phoneNumber = builder.phoneNumber;
        this.zipCode = builder.zipCode;
        this.total = builder.total;
        this.last4CreditCard = builder.last4CreditCard;
        this.time = builder.time;
        this.transactionId = builder.transactionId;
        this.cashierId = builder.cashierId;
        this.merchantName = builder.merchantName;
        this.registerId = builder.registerId;
        this.date = builder.date;
        this.receiptDateTime = builder.receiptDateTime;
        this.products = builder.products;
        this.fraudData = builder.fraudData;
        this.merchantConfidence = builder.merchantConfidence;
        this.screenFound = builder.screenFound;
        this.merchantDetectionResults = builder.merchantDetectionResults;
        this.longTransactionId = builder.longTransactionId;
    }

    /**
     * Equivalent to new Builder(), so a whole object can be made in one expression, such as
     * newBuilder().total(t).build().
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public String barcode() {
        return barcode;
    }

    @Nullable
    public StringType phoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public StringType zipCode() {
        return zipCode;
    }

    @Nullable
    public FloatType total() {
        return total;
    }

    @Nullable
    public StringType last4CreditCard() {
        return last4CreditCard;
    }

    @Nullable
    public StringType time() {
        return time;
    }

    @Nullable
    public StringType transactionId() {
        return transactionId;
    }

    @Nullable
    public StringType cashierId() {
        return cashierId;
    }

    @Nullable
    public StringType merchantName() {
        return merchantName;
    }

    @Nullable
    public StringType registerId() {
        return registerId;
    }

    @Nullable
    public StringType date() {
        return date;
    }

    @Nullable
    public Date receiptDateTime() {
        return receiptDateTime;
    }

    /**
     * Returns the stored reference itself; if the list can be modified, a change made through it
     * is seen by every holder of this object.
     */
    @Nullable
    public List<Product> products() {
        return products;
    }

    /**
     * The map is shared in the same way as products(): the stored reference is returned as is.
     */
    @Nullable
    public Map<String, String> fraudData() {
        return fraudData;
    }

    public float merchantConfidence() {
        return merchantConfidence;
    }

    public boolean screenFound() {
        return screenFound;
    }

    @Nullable
    public String blinkReceiptId() {
        return blinkReceiptId;
    }

    @Nullable
    public Map<String, String> merchantDetectionResults() {
        return merchantDetectionResults;
    }

    /**
     * Null fields print as null. The two String fields are quoted, so a null barcode prints as
     * 'null' with the quotes.
     */
    @NonNull
    @Override
    public String toString() {
        return "SearchParameters{" +
                "longTransactionId=" + longTransactionId +
                ", barcode='" + barcode + '\'' +
                ", phoneNumber=" + phoneNumber +
                ", zipCode=" + zipCode +
                ", total=" + total +
                ", last4CreditCard=" + last4CreditCard +
                ", time=" + time +
                ", transactionId=" + transactionId +
                ", cashierId=" + cashierId +
                ", merchantName=" + merchantName +
                ", registerId=" + registerId +
                ", date=" + date +
                ", receiptDateTime=" + receiptDateTime +
                ", products=" + products +
                ", fraudData=" + fraudData +
                ", merchantConfidence=" + merchantConfidence +
                ", screenFound=" + screenFound +
                ", blinkReceiptId='" + blinkReceiptId + '\'' +
                ", merchantDetectionResults=" + merchantDetectionResults +
                '}';
    }

    @Nullable
    public StringType longTransactionId() {
        return longTransactionId;
    }

    /**
     * A mutable, unsynchronized holder for the values of one SearchParameters. Each setter
     * overwrites its field, so the last call for a field wins, and passing null clears that field.
     */
    public static final class Builder {
        @Nullable
        private StringType longTransactionId;

        @Nullable
        private String barcode;

        @Nullable
        private StringType phoneNumber;

        @Nullable
        private StringType zipCode;

        private FloatType total;

        @Nullable
        private StringType last4CreditCard;

        @Nullable
        private StringType time;

        @Nullable
        private StringType transactionId;

        @Nullable
        private StringType cashierId;

        @Nullable
        private StringType merchantName;

        @Nullable
        private StringType registerId;

        @Nullable
        private StringType date;

        @Nullable
        private Date receiptDateTime;

        private List<Product> products;

        @Nullable
        private Map<String, String> fraudData;

        /**
         * Stays 0f until merchantConfidence(float) is called. No range check is applied, so any
         * float, NaN included, is passed through to the built object.
         */
        private float merchantConfidence;
        private boolean screenFound;

        @Nullable
        private Map<String, String> merchantDetectionResults;

        @Nullable
        private String blinkReceiptId;

        public Builder() {
        }

        /**
         * Stores the caller's list reference as is; it ends up shared, as described on
         * SearchParameters.products.
         */
        @NonNull
        public Builder products(@Nullable final List<Product> products) {
            this.products = products;
            return this;
        }

        @NonNull
        public Builder longTransactionId(@Nullable final StringType longTransactionId) {
            this.longTransactionId = longTransactionId;
            return this;
        }

        @NonNull
        public Builder receiptDateTime(@Nullable final Date receiptDateTime) {
            this.receiptDateTime = receiptDateTime;
            return this;
        }

        @NonNull
        public Builder barcode(@Nullable final String barcode) {
            this.barcode = barcode;
            return this;
        }

        @NonNull
        public Builder phoneNumber(@Nullable final StringType phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        @NonNull
        public Builder zipCode(@Nullable final StringType zipCode) {
            this.zipCode = zipCode;
            return this;
        }

        /**
         * Accepting null here leaves total() returning null after build().
         */
        @NonNull
        public Builder total(@Nullable final FloatType total) {
            this.total = total;
            return this;
        }

        @NonNull
        public Builder last4CreditCard(@Nullable final StringType last4CreditCard) {
            this.last4CreditCard = last4CreditCard;
            return this;
        }

        @NonNull
        public Builder time(@Nullable final StringType time) {
            this.time = time;
            return this;
        }

        @NonNull
        public Builder transactionId(@Nullable final StringType transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        @NonNull
        public Builder cashierId(@Nullable final StringType cashierId) {
            this.cashierId = cashierId;
            return this;
        }

        @NonNull
        public Builder merchantName(@Nullable final StringType merchantName) {
            this.merchantName = merchantName;
            return this;
        }

        @NonNull
        public Builder registerId(@Nullable final StringType registerId) {
            this.registerId = registerId;
            return this;
        }

        @NonNull
        public Builder date(@Nullable final StringType date) {
            this.date = date;
            return this;
        }

        @NonNull
        public Builder merchantConfidence(final float merchantConfidence) {
            this.merchantConfidence = merchantConfidence;
            return this;
        }

        @NonNull
        public Builder screenFound(final boolean screenFound) {
            this.screenFound = screenFound;
            return this;
        }

        @NonNull
        public Builder fraudData(@Nullable final Map<String, String> fraudData) {
            this.fraudData = fraudData;
            return this;
        }

        @NonNull
        public Builder merchantDetectionResults(@Nullable final Map<String, String> merchantDetectionResults) {
            this.merchantDetectionResults = merchantDetectionResults;
            return this;
        }

        /**
         * Returns this like the other setters, so it can sit anywhere in a chain.
         */
        public Builder blinkReceiptId(@Nullable final String blinkReceiptId) {
            this.blinkReceiptId = blinkReceiptId;
            return this;
        }

        /**
         * Each call creates a new instance. Calling build twice with no changes in between gives
         * two distinct objects that hold the same references.
         */
        @NonNull
        public SearchParameters build() {
            return new SearchParameters(this);
        }

        /**
         * Matches SearchParameters.toString, except that merchantDetectionResults is printed
         * before blinkReceiptId, so the last two entries of the two outputs come in opposite
         * order.
         */
        @NonNull
        @Override
        public String toString() {
            return "Builder{" +
                    "longTransactionId=" + longTransactionId +
                    ", barcode='" + barcode + '\'' +
                    ", phoneNumber=" + phoneNumber +
                    ", zipCode=" + zipCode +
                    ", total=" + total +
                    ", last4CreditCard=" + last4CreditCard +
                    ", time=" + time +
                    ", transactionId=" + transactionId +
                    ", cashierId=" + cashierId +
                    ", merchantName=" + merchantName +
                    ", registerId=" + registerId +
                    ", date=" + date +
                    ", receiptDateTime=" + receiptDateTime +
                    ", products=" + products +
                    ", fraudData=" + fraudData +
                    ", merchantConfidence=" + merchantConfidence +
                    ", screenFound=" + screenFound +
                    ", merchantDetectionResults=" + merchantDetectionResults +
                    ", blinkReceiptId='" + blinkReceiptId + '\'' +
                    '}';
        }
    }
}
