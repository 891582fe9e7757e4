/*
 * Holds one receipt-recognition reply as Gson fills it from a JSON body: each field is bound to a
 * JSON key through @SerializedName, and the accessors hand the stored values back unchanged.
 * LinuxServiceImpl parses the body into this type and then sets success through the only mutator,
 * after which LinuxResultsTransformer reads the accessors to build an OcrResult. Object fields
 * stay null when their key is missing from the JSON, and primitive fields stay false or zero, so
 * readers must null-check the object values. For each StringType and FloatType field the
 * transformer reads a value and a confidence through TypeValueUtils.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.FloatType;
import com.microblink.core.StringType;

import java.util.List;

/**
 * Apart from success(boolean), no member writes a field, so after Gson fills an instance its
 * values change only through that flag.
 */
@SuppressWarnings("unused")
public final class LinuxResponse {

    private boolean success = false;

    /**
     * Copied into the OcrResult only when non-empty; an empty string is treated like a missing
     * key.
     */
    @SerializedName("member_number")
    @Nullable
    private String memberNumber;
    @SerializedName("combined_raw_text")
    @Nullable
    private String combinedRawText;
    /**
     * Plain String rather than StringType, so the reply carries no confidence for it; the
     * transformer assigns a fixed confidence of 100 when the value is non-empty, and does the same
     * for the transaction id below.
     */
    @SerializedName("payment_terminal_id")
    private String paymentTerminalId;
    @SerializedName("payment_transaction_id")
    private String paymentTransactionId;
    /**
     * Bound to the key long_transaction even though the Java name ends in Id.
     */
    @SerializedName("long_transaction")
    private StringType longTransactionId;
    /**
     * Boxed Float, so a missing key stays null instead of 0 and the transformer can tell an absent
     * cashback from a zero one.
     */
    @SerializedName("cashback")
    @Nullable
    private Float cashback;
    @SerializedName("channel")
    private StringType channel;
    /**
     * Any non-empty value marks the reply as failed: LinuxServiceImpl then sets success to false
     * and the transformer returns a blank OcrResult, whatever the other fields hold.
     */
    @SerializedName("error")
    private String error;
    @SerializedName("sdk_version")
    private String sdkVersion;
    /**
     * Primitive, so a missing key leaves 0.
     */
    @SerializedName("banner_id")
    private int bannerId;
    @SerializedName("merchant_logo")
    private String merchantLogo;
    @SerializedName("phones")
    private List<StringType> phones;
    @SerializedName("products")
    private List<Product> products;
    @SerializedName("cashier")
    private StringType cashier;
    @SerializedName("date")
    private StringType date;
    @SerializedName("discounts")
    private List<Discount> discounts;
    @SerializedName("merchant_csv")
    private String merchantCsv;
    @SerializedName("merchant_name")
    private String merchantName;
    @SerializedName("merchant_source")
    private String merchantSource;
    /**
     * The key is camelCase here while most keys are snake_case; the string must match the JSON
     * exactly or the list stays null.
     */
    @SerializedName("paymentMethods")
    private List<PaymentMethod> paymentMethods;
    @SerializedName("raw_text")
    private String rawText;
    @SerializedName("register")
    private StringType register;
    @SerializedName("store")
    private StringType store;
    @SerializedName("store_city")
    private StringType storeCity;
    @SerializedName("raw_trip_header")
    @Nullable
    private String rawTripHeader;
    @SerializedName("raw_basket")
    @Nullable
    private String rawBasket;
    @SerializedName("raw_trip_footer")
    @Nullable
    private String rawTripFooter;
    @SerializedName("store_state")
    private StringType storeState;
    @SerializedName("store_street")
    private StringType storeStreet;
    @SerializedName("store_zip")
    private StringType storeZip;
    @SerializedName("subtotal")
    private FloatType subtotal;
    @SerializedName("taxes")
    private FloatType taxes;
    @SerializedName("transaction")
    private StringType transaction;
    @SerializedName("total")
    private FloatType total;
    @SerializedName("tax_id")
    private StringType taxId;
    @SerializedName("time")
    private StringType time;
    @SerializedName("last4cc")
    private StringType last4cc;
    /**
     * The transformer turns true into the string YES and false, including a missing key, into
     * null.
     */
    @SerializedName("subtotal_matches")
    private boolean subtotalMatches;
    /**
     * Bound to merchant_guess; the transformer copies it with confidence 100 when non-empty.
     */
    @SerializedName("merchant_guess")
    private String merchantMatchGuess;
    /**
     * Copied straight into OcrResult.ocrConfidence; 0 when the key is missing.
     */
    @SerializedName("ocr_confidence")
    private float ocrConfidence;
    @SerializedName("loyalty_program")
    private boolean loyaltyProgram;

    @SerializedName("message")
    @Nullable
    private String message;

    /**
     * The JSON keys carry an is prefix that the field names and accessors drop; both flags default
     * to false and the transformer copies them unconditionally.
     */
    @SerializedName("isDuplicate")
    private boolean duplicate;

    @SerializedName("isFraudulent")
    private boolean fraudulent;

    /**
     * Copied into the OcrResult only when the list is non-null and non-empty.
     */
    @SerializedName("duplicateBlinkReceiptIds")
    @Nullable
    private List<String> duplicateBlinkReceiptIds;


    public LinuxResponse() {
    }

    //----------------------------------------------------------------------------------------------
    // Region: Accessors
    //----------------------------------------------------------------------------------------------

    public boolean success() {
        return success;
    }

    /**
     * Returns this so the call can be chained; LinuxServiceImpl calls it right after parsing, with
     * true when error is empty and false otherwise.
     */
    @NonNull
    public LinuxResponse success(boolean success) {
        this.success = success;
        return this;
    }

    public boolean loyaltyProgram() {
        return loyaltyProgram;
    }

    public float ocrConfidence() {
        return ocrConfidence;
    }

    @Nullable
    public String merchantMatchGuess() {
        return merchantMatchGuess;
    }

    @Nullable
    public String combinedRawText() {
        return combinedRawText;
    }

    @Nullable
    public String memberNumber() {
        return memberNumber;
    }

    @Nullable
    public StringType longTransactionId() {
        return longTransactionId;
    }

    @Nullable
    public String sdkVersion() {
        return sdkVersion;
    }

    public int bannerId() {
        return bannerId;
    }

    @Nullable
    public String merchantLogo() {
        return merchantLogo;
    }

    @Nullable
    public String message() {
        return message;
    }

    /**
     * The list may contain null entries; the transformer skips them when mapping to OcrPhone.
     */
    @Nullable
    public List<StringType> phones() {
        return phones;
    }

    @Nullable
    public List<Product> products() {
        return products;
    }

    @Nullable
    public StringType cashier() {
        return cashier;
    }

    @Nullable
    public StringType date() {
        return date;
    }

    @Nullable
    public List<Discount> discounts() {
        return discounts;
    }

    @Nullable
    public String merchantCsv() {
        return merchantCsv;
    }

    @Nullable
    public String merchantName() {
        return merchantName;
    }

    @Nullable
    public String merchantSource() {
        return merchantSource;
    }

    @Nullable
    public List<PaymentMethod> paymentMethods() {
        return paymentMethods;
    }

    @Nullable
    public String rawText() {
        return rawText;
    }

    @Nullable
    public String paymentTerminalId() {
        return paymentTerminalId;
    }

    @Nullable
    public String paymentTransactionId() {
        return paymentTransactionId;
    }

    @Nullable
    public StringType channel() {
        return channel;
    }

    @Nullable
    public StringType register() {
        return register;
    }

    @Nullable
    public StringType store() {
        return store;
    }

    @Nullable
    public StringType storeCity() {
        return storeCity;
    }

    @Nullable
    public StringType storeState() {
        return storeState;
    }

    @Nullable
    public StringType storeStreet() {
        return storeStreet;
    }

    @Nullable
    public StringType storeZip() {
        return storeZip;
    }

    @Nullable
    public FloatType subtotal() {
        return subtotal;
    }

    @Nullable
    public FloatType taxes() {
        return taxes;
    }

    @Nullable
    public StringType transaction() {
        return transaction;
    }

    @Nullable
    public FloatType total() {
        return total;
    }

    @Nullable
    public StringType taxId() {
        return taxId;
    }

    @Nullable
    public StringType time() {
        return time;
    }

    @Nullable
    public StringType last4cc() {
        return last4cc;
    }

    @Nullable
    public String error() {
        return error;
    }

    public boolean subtotalMatches() {
        return subtotalMatches;
    }

    @Nullable
    public String rawTripHeader() {
        return rawTripHeader;
    }

    @Nullable
    public Float cashback() {
        return cashback;
    }

    @Nullable
    public String rawBasket() {
        return rawBasket;
    }

    @Nullable
    public String rawTripFooter() {
        return rawTripFooter;
    }

    /**
     * Read together with fraudulent() and duplicateBlinkReceiptIds() by the transformer; all three
     * come straight from the parsed reply.
     */
    public boolean duplicate() {
        return duplicate;
    }

    public boolean fraudulent() {
        return fraudulent;
    }

    @Nullable
    public List<String> duplicateBlinkReceiptIds() {
        return duplicateBlinkReceiptIds;
    }

    //----------------------------------------------------------------------------------------------
    // Endregion: Accessors
    //----------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------
    // Region: toString
    //----------------------------------------------------------------------------------------------


    @NonNull
    @Override
    public String toString() {
        // Joins the fields into one line, wrapping String values in single quotes and printing
        // null as null; lists print through their own toString, and memberNumber is left out.
        return "LinuxResponse{" +
                "combinedRawText='" + combinedRawText + '\'' +
                ", paymentTerminalId='" + paymentTerminalId + '\'' +
                ", paymentTransactionId='" + paymentTransactionId + '\'' +
                ", longTransactionId=" + longTransactionId +
                ", cashback=" + cashback +
                ", channel=" + channel +
                ", error='" + error + '\'' +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", bannerId=" + bannerId +
                ", merchantLogo='" + merchantLogo + '\'' +
                ", phones=" + phones +
                ", products=" + products +
                ", cashier=" + cashier +
                ", date=" + date +
                ", discounts=" + discounts +
                ", merchantCsv='" + merchantCsv + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", merchantSource='" + merchantSource + '\'' +
                ", paymentMethods=" + paymentMethods +
                ", rawText='" + rawText + '\'' +
                ", register=" + register +
                ", store=" + store +
                ", storeCity=" + storeCity +
                ", rawTripHeader='" + rawTripHeader + '\'' +
                ", rawBasket='" + rawBasket + '\'' +
                ", rawTripFooter='" + rawTripFooter + '\'' +
                ", storeState=" + storeState +
                ", storeStreet=" + storeStreet +
                ", storeZip=" + storeZip +
                ", subtotal=" + subtotal +
                ", taxes=" + taxes +
                ", transaction=" + transaction +
                ", total=" + total +
                ", taxId=" + taxId +
                ", time=" + time +
                ", last4cc=" + last4cc +
                ", subtotalMatches=" + subtotalMatches +
                ", merchantMatchGuess='" + merchantMatchGuess + '\'' +
                ", ocrConfidence=" + ocrConfidence +
                ", loyaltyProgram=" + loyaltyProgram +
                ", message='" + message + '\'' +
                ", duplicate=" + duplicate +
                ", fraudulent=" + fraudulent +
                ", duplicateBlinkReceiptIds=" + duplicateBlinkReceiptIds +
                ", success=" + success +
                '}';
    }

    //----------------------------------------------------------------------------------------------
    // Endregion: toString
    //----------------------------------------------------------------------------------------------
}
