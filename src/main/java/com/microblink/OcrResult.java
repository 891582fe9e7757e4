/*
 * Carries what one OCR pass recognized on a receipt as public, mutable fields, most paired with a
 * float confidence for the same value. Amounts start at -31000, and several ids are held as text.
 * Callers read those ids through helper methods, which turn missing or unparsable text into -1; a
 * companion helper treats null and empty product arrays alike as no products. No field is checked
 * on assignment, and toString prints every field for logging.
 */
package com.microblink;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrPaymentMethod;
import com.microblink.internal.OcrPhone;
import com.microblink.internal.OcrProduct;
import com.microblink.logcat.LogcatManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@Keep
public final class OcrResult implements RecognizerResult {

    // purchase type
    public @Nullable String purchaseType;
    /**
     * Like each float confidence here that is never assigned, this starts at 0, the same value it
     * keeps when its paired text stays null.
     */
    public float purchaseTypeConfidence;

    public @Nullable String paymentTransactionId;
    public float paymentTransactionIdConfidence;
    // payment terminal id
    public @Nullable String paymentTerminalId;
    public float paymentTerminalIdConfidence;

    // merchant (we have two different fields)
    public @Nullable String merchantLogo;
    /**
     * Held separately from merchantLogo; neither field is derived from the other anywhere in this
     * class.
     */
    public @Nullable String merchantCsv;

    // which method has matched to obtain merchant name
    public @Nullable String merchantSource;

    // long transaction id
    public @Nullable String longTransactionId;
    public float longTransactionIdConfidence;

    public @Nullable String last4Digits;
    public float last4DigitsConfidence;

    // merchant match name
    public @Nullable String merchantMatchName;
    public float merchantMatchNameConfidence;
    // banner id
    public @Nullable String merchantMatchBannerId;
    /**
     * Confidence for merchantMatchBannerId, whose text form is parsed by detectedBannerId into an
     * int, or -1 when empty or not a number.
     */
    public float merchantMatchBannerIdConfidence;

    /**
     * Amounts start at -31000 rather than 0 so an amount that was never assigned can be told apart
     * from a real zero; compare against that value before using subTotal, total, taxes, tip or
     * cashback.
     */
    public float subTotal = -31000;
    public float subTotalConfidence;

    public float total = -31000;
    public float totalConfidence;

    public float taxes = -31000;
    public float taxesConfidence;

    public @Nullable String date;
    public @Nullable String time;
    /**
     * Date and time are kept as unparsed text, each with its own confidence.
     */
    public float dateConfidence;
    public float timeConfidence;

    public @Nullable String cashier;
    public float cashierConfidence;

    public @Nullable String transaction;
    public float transactionConfidence;

    // register
    public @Nullable String register;
    public float registerConfidence;

    // store id
    public @Nullable String store;
    public float storeConfidence;

    /**
     * Each array may be null or empty; for products, hasProducts treats both cases the same.
     */
    public @Nullable OcrDiscount[] discounts;
    public @Nullable OcrProduct[] products;
    public @Nullable OcrPhone[] phones;
    public @Nullable OcrPaymentMethod[] paymentMethods;

    public @Nullable StatsResults stats;

    public @Nullable String rawResults;

    // mall information
    public @Nullable String mall;
    public float mallConfidence;

    public @Nullable String taxId;
    public float taxIdConfidence;

    public @Nullable String retailerName;
    public float retailerNameConfidence;

    public @Nullable String street;
    public float streetConfidence;
    public @Nullable String city;
    public float cityConfidence;
    public @Nullable String state;
    public float stateConfidence;
    public @Nullable String zip;
    public float zipConfidence;
    public @Nullable String merchantCandidates;
    public float merchantCandidatesConfidence;

    // guess for merchant name
    public @Nullable String merchantMatchGuess;
    public float merchantMatchGuessConfidence;

    public @Nullable String subtotalMatches;
    public float subtotalMatchesConfidence;

    // combined raw results string
    public @Nullable String combinedRaw;
    public float combinedRawConfidence;

    /**
     * Both running totals start at 0, and nothing in this class adds to them.
     */
    public float confidenceTotal = 0;

    public int charactersTotal = 0;

    /**
     * A default of -1 keeps an unset OCR confidence apart from a genuine 0.
     */
    public float ocrConfidence = -1;

    // the customer loyalty program member
    public @Nullable Boolean loyaltyProgram;

    public @Nullable String channel;
    public float channelConfidence;

    /**
     * csvQsr and channelQsr each hold text; detectedQSR reports true when either one is non-empty.
     */
    public @Nullable String csvQsr;
    public float csvQsrConfidence;

    public @Nullable String channelQsr;
    public float channelQsrConfidence;

    public @Nullable HashMap<String, String> fraudInfo;

    // gas station banner id and name
    public @Nullable String merchantMatchBannerIdIfFuel;
    /**
     * The fuel banner id is read as an int through merchantMatchBannerIdIfFuel(), while this name
     * stays plain text.
     */
    public @Nullable String merchantMatchNameIfFuel;

    // tip amount recognized on receipt
    public float tip = -31000;
    public float tipConfidence;

    // whether the purchase was made by an Instacart shopper
    public boolean instacartShopper = false;
    public float instacartShopperConfidence;

    public @Nullable String rawTripHeader;
    public @Nullable String rawBasket;
    public @Nullable String rawTripFooter;

    // member number of a receipt
    public @Nullable String memberNumber;

    /**
     * Plain booleans default to false, so duplicate and fraudulent read false unless set
     * explicitly.
     */
    public boolean duplicate ;

    public boolean fraudulent ;

    // fuel cashback
    public float cashback = -31000;

    // list of IDs of duplicate Blink receipts
    public @Nullable List<String> duplicateBlinkReceiptIds;

    /**
     * False for both a null array and a zero-length one, so callers need no separate null check.
     */
    public boolean hasProducts() {
        return this.products != null && this.products.length > 0;
    }

    /**
     * Parses the fuel banner id text: "123" gives 123, while null or "" give -1, and "12a" gives
     * -1 after the parse exception is logged.
     */
    public int merchantMatchBannerIdIfFuel() {
        if (!StringUtils.isNullOrEmpty(merchantMatchBannerIdIfFuel)) {
            try {
                return Integer.parseInt(merchantMatchBannerIdIfFuel);
            } catch (Exception exception) {
                // The exception is logged through a supplier and swallowed, so a bad id never
                // propagates; control falls through to the -1 return.
                LogcatManager.event().exception(() -> exception);
            }
        }
        return -1;
    }

    /**
     * Same parse as merchantMatchBannerIdIfFuel but on merchantMatchBannerId, with -1 as the
     * not-found value, matching the -1 that MerchantTransformer treats as no banner.
     */
    public int detectedBannerId() {
        if (!StringUtils.isNullOrEmpty(merchantMatchBannerId)) {
            try {
                return Integer.parseInt(merchantMatchBannerId);
            } catch (Exception exception) {
                LogcatManager.event().exception(() -> exception);
            }
        }
        return -1;
    }

    /**
     * True if either QSR source carries text; for example, a null csvQsr with a non-empty
     * channelQsr still gives true.
     */
    public boolean detectedQSR() {
        return !StringUtils.isNullOrEmpty(csvQsr) || !StringUtils.isNullOrEmpty(channelQsr);
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field in declaration order. Arrays go through Arrays.toString so their
        // elements print instead of the array identity, and nulls print as null. A new field must
        // be added here by hand to show up in logs.
        return "OcrResult{" +
            "purchaseType='" + purchaseType + '\'' +
            ", purchaseTypeConfidence=" + purchaseTypeConfidence +
            ", paymentTransactionId='" + paymentTransactionId + '\'' +
            ", paymentTransactionIdConfidence=" + paymentTransactionIdConfidence +
            ", paymentTerminalId='" + paymentTerminalId + '\'' +
            ", paymentTerminalIdConfidence=" + paymentTerminalIdConfidence +
            ", merchantLogo='" + merchantLogo + '\'' +
            ", merchantCsv='" + merchantCsv + '\'' +
            ", merchantSource='" + merchantSource + '\'' +
            ", longTransactionId='" + longTransactionId + '\'' +
            ", longTransactionIdConfidence=" + longTransactionIdConfidence +
            ", last4Digits='" + last4Digits + '\'' +
            ", last4DigitsConfidence=" + last4DigitsConfidence +
            ", merchantMatchName='" + merchantMatchName + '\'' +
            ", merchantMatchNameConfidence=" + merchantMatchNameConfidence +
            ", merchantMatchBannerId='" + merchantMatchBannerId + '\'' +
            ", merchantMatchBannerIdConfidence=" + merchantMatchBannerIdConfidence +
            ", subTotal=" + subTotal +
            ", subTotalConfidence=" + subTotalConfidence +
            ", total=" + total +
            ", totalConfidence=" + totalConfidence +
            ", taxes=" + taxes +
            ", taxesConfidence=" + taxesConfidence +
            ", date='" + date + '\'' +
            ", time='" + time + '\'' +
            ", dateConfidence=" + dateConfidence +
            ", timeConfidence=" + timeConfidence +
            ", cashier='" + cashier + '\'' +
            ", cashierConfidence=" + cashierConfidence +
            ", transaction='" + transaction + '\'' +
            ", transactionConfidence=" + transactionConfidence +
            ", register='" + register + '\'' +
            ", registerConfidence=" + registerConfidence +
            ", store='" + store + '\'' +
            ", storeConfidence=" + storeConfidence +
            ", discounts=" + Arrays.toString(discounts) +
            ", products=" + Arrays.toString(products) +
            ", phones=" + Arrays.toString(phones) +
            ", paymentMethods=" + Arrays.toString(paymentMethods) +
            ", stats=" + stats +
            ", rawResults='" + rawResults + '\'' +
            ", mall='" + mall + '\'' +
            ", mallConfidence=" + mallConfidence +
            ", taxId='" + taxId + '\'' +
            ", taxIdConfidence=" + taxIdConfidence +
            ", retailerName='" + retailerName + '\'' +
            ", retailerNameConfidence=" + retailerNameConfidence +
            ", street='" + street + '\'' +
            ", streetConfidence=" + streetConfidence +
            ", city='" + city + '\'' +
            ", cityConfidence=" + cityConfidence +
            ", state='" + state + '\'' +
            ", stateConfidence=" + stateConfidence +
            ", zip='" + zip + '\'' +
            ", zipConfidence=" + zipConfidence +
            ", merchantCandidates='" + merchantCandidates + '\'' +
            ", merchantCandidatesConfidence=" + merchantCandidatesConfidence +
            ", merchantMatchGuess='" + merchantMatchGuess + '\'' +
            ", merchantMatchGuessConfidence=" + merchantMatchGuessConfidence +
            ", subtotalMatches='" + subtotalMatches + '\'' +
            ", subtotalMatchesConfidence=" + subtotalMatchesConfidence +
            ", combinedRaw='" + combinedRaw + '\'' +
            ", combinedRawConfidence=" + combinedRawConfidence +
            ", confidenceTotal=" + confidenceTotal +
            ", charactersTotal=" + charactersTotal +
            ", ocrConfidence=" + ocrConfidence +
            ", loyaltyProgram=" + loyaltyProgram +
            ", channel='" + channel + '\'' +
            ", channelConfidence=" + channelConfidence +
            ", csvQsr='" + csvQsr + '\'' +
            ", csvQsrConfidence=" + csvQsrConfidence +
            ", channelQsr='" + channelQsr + '\'' +
            ", channelQsrConfidence=" + channelQsrConfidence +
            ", fraudInfo=" + fraudInfo +
            ", merchantMatchBannerIdIfFuel='" + merchantMatchBannerIdIfFuel + '\'' +
            ", merchantMatchNameIfFuel='" + merchantMatchNameIfFuel + '\'' +
            ", tip=" + tip +
            ", tipConfidence=" + tipConfidence +
            ", instacartShopper=" + instacartShopper +
            ", instacartShopperConfidence=" + instacartShopperConfidence +
            ", rawTripHeader='" + rawTripHeader + '\'' +
            ", rawBasket='" + rawBasket + '\'' +
            ", rawTripFooter='" + rawTripFooter + '\'' +
            ", memberNumber='" + memberNumber + '\'' +
            ", duplicate=" + duplicate +
            ", fraudulent=" + fraudulent +
            ", cashback=" + cashback +
            ", duplicateBlinkReceiptIds=" + duplicateBlinkReceiptIds +
            '}';
    }
}
