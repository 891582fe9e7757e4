// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The result of a scan: what was read from the receipt, the merchant, and what the services
 * added (promotions, duplicates). Stored as JSON with Gson, so the field names are its format.
 */
public class ScanResults {

    private String blinkReceiptId;
    private Retailer retailerId = Retailer.UNKNOWN;
    private List<Product> products;
    private List<Coupon> coupons;
    private FloatType total;
    private FloatType subtotal;
    private FloatType taxes;
    private FloatType tip;
    private StringType receiptDate;
    private StringType receiptTime;
    private Date receiptDateTime;
    private List<Barcode> barcodes;
    private StringType storeNumber;
    private StringType merchantName;
    private StringType merchantMatchGuess;
    private StringType mallName;
    private StringType storeAddress;
    private StringType storeCity;
    private StringType storeState;
    private StringType storeZip;
    private StringType storeCountry;
    private StringType storePhone;
    private StringType cashierId;
    private StringType transactionId;
    private StringType longTransactionId;
    private StringType registerId;
    private StringType taxId;
    private StringType channel;
    private StringType paymentTerminalId;
    private StringType paymentTransactionId;
    private StringType purchaseType;
    private StringType combinedRawText;
    private StringType last4cc;
    private String clientMerchantName;
    private List<String> merchantSources;
    private String merchantSource;
    private List<PaymentMethod> paymentMethods;
    private boolean loyaltyProgram;
    private boolean instacartShopper;
    private float ocrConfidence;
    private boolean foundTopEdge;
    private boolean foundBottomEdge;
    private boolean subtotalMatches;
    private boolean duplicate;
    private boolean fraudulent;
    private String currencyCode;
    private int productsPendingLookup;
    private List<String> duplicateBlinkReceiptIds;
    private List<Promotion> qualified;
    private List<Promotion> unqualified;
    private List<?> qualifiedSurveys;
    private Map<String, String> extendedFields;
    private String eReceiptOrderNumber;
    private String eReceiptOrderStatus;
    private String eReceiptRawHtml;
    private String eReceiptEmailProvider;
    private String eReceiptMerchantEmail;
    private String eReceiptEmailSubject;
    private String eReceiptFulfilledBy;
    private String eReceiptSubMerchant;
    private String eReceiptPOSSystem;
    private String eReceiptEmailId;
    private String eReceiptShippingAddress;
    private List<ScanResults> eReceiptComponentEmails;
    private float eReceiptShippingCosts;
    private boolean eReceiptAuthenticated;
    private boolean eReceipt;
    private Map<String, String> eReceiptAdditionalFees;
    private List<Shipment> shipments;
    private String rawBasket;
    private String rawTripHeader;
    private String rawTripFooter;
    private float cashback;
    private String memberNumber;

    ScanResults() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Nullable
    public String blinkReceiptId() {
        return blinkReceiptId;
    }

    @NonNull
    public Retailer retailerId() {
        return retailerId;
    }

    @Nullable
    public List<Product> products() {
        return products;
    }

    @Nullable
    public List<Coupon> coupons() {
        return coupons;
    }

    @Nullable
    public FloatType total() {
        return total;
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
    public FloatType tip() {
        return tip;
    }

    @Nullable
    public StringType receiptDate() {
        return receiptDate;
    }

    @Nullable
    public StringType receiptTime() {
        return receiptTime;
    }

    @Nullable
    public Date receiptDateTime() {
        return receiptDateTime;
    }

    @Nullable
    public List<Barcode> barcodes() {
        return barcodes;
    }

    @Nullable
    public StringType storeNumber() {
        return storeNumber;
    }

    @Nullable
    public StringType merchantName() {
        return merchantName;
    }

    @Nullable
    public StringType merchantMatchGuess() {
        return merchantMatchGuess;
    }

    @Nullable
    public StringType mallName() {
        return mallName;
    }

    @Nullable
    public StringType storeAddress() {
        return storeAddress;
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
    public StringType storeZip() {
        return storeZip;
    }

    @Nullable
    public StringType storeCountry() {
        return storeCountry;
    }

    @Nullable
    public StringType storePhone() {
        return storePhone;
    }

    @Nullable
    public StringType cashierId() {
        return cashierId;
    }

    @Nullable
    public StringType transactionId() {
        return transactionId;
    }

    @Nullable
    public StringType longTransactionId() {
        return longTransactionId;
    }

    @Nullable
    public StringType registerId() {
        return registerId;
    }

    @Nullable
    public StringType taxId() {
        return taxId;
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

    @Nullable
    public StringType purchaseType() {
        return purchaseType;
    }

    @Nullable
    public StringType combinedRawText() {
        return combinedRawText;
    }

    @Nullable
    public StringType last4cc() {
        return last4cc;
    }

    @Nullable
    public String clientMerchantName() {
        return clientMerchantName;
    }

    @Nullable
    public List<String> merchantSources() {
        return merchantSources;
    }

    @Nullable
    public String merchantSource() {
        return merchantSource;
    }

    @Nullable
    public List<PaymentMethod> paymentMethods() {
        return paymentMethods;
    }

    public boolean loyaltyProgram() {
        return loyaltyProgram;
    }

    public boolean isInstacartShopper() {
        return instacartShopper;
    }

    public float ocrConfidence() {
        return ocrConfidence;
    }

    public boolean foundTopEdge() {
        return foundTopEdge;
    }

    public boolean foundBottomEdge() {
        return foundBottomEdge;
    }

    public boolean subtotalMatches() {
        return subtotalMatches;
    }

    public boolean duplicate() {
        return duplicate;
    }

    public boolean fraudulent() {
        return fraudulent;
    }

    @Nullable
    public String currencyCode() {
        return currencyCode;
    }

    public int productsPendingLookup() {
        return productsPendingLookup;
    }

    @Nullable
    public List<String> duplicateBlinkReceiptIds() {
        return duplicateBlinkReceiptIds;
    }

    @Nullable
    public List<Promotion> qualified() {
        return qualified;
    }

    @Nullable
    public List<Promotion> unqualified() {
        return unqualified;
    }

    @Nullable
    public List<?> qualifiedSurveys() {
        return qualifiedSurveys;
    }

    @Nullable
    public Map<String, String> extendedFields() {
        return extendedFields;
    }

    @Nullable
    public String eReceiptOrderNumber() {
        return eReceiptOrderNumber;
    }

    @Nullable
    public String eReceiptOrderStatus() {
        return eReceiptOrderStatus;
    }

    @Nullable
    public String eReceiptRawHtml() {
        return eReceiptRawHtml;
    }

    @Nullable
    public String eReceiptEmailProvider() {
        return eReceiptEmailProvider;
    }

    @Nullable
    public String eReceiptMerchantEmail() {
        return eReceiptMerchantEmail;
    }

    @Nullable
    public String eReceiptEmailSubject() {
        return eReceiptEmailSubject;
    }

    @Nullable
    public String eReceiptFulfilledBy() {
        return eReceiptFulfilledBy;
    }

    @Nullable
    public String eReceiptSubMerchant() {
        return eReceiptSubMerchant;
    }

    @Nullable
    public String eReceiptPOSSystem() {
        return eReceiptPOSSystem;
    }

    @Nullable
    public String eReceiptEmailId() {
        return eReceiptEmailId;
    }

    @Nullable
    public String eReceiptShippingAddress() {
        return eReceiptShippingAddress;
    }

    @Nullable
    public List<ScanResults> eReceiptComponentEmails() {
        return eReceiptComponentEmails;
    }

    public float eReceiptShippingCosts() {
        return eReceiptShippingCosts;
    }

    public boolean eReceiptAuthenticated() {
        return eReceiptAuthenticated;
    }

    public boolean eReceipt() {
        return eReceipt;
    }

    @Nullable
    public Map<String, String> eReceiptAdditionalFees() {
        return eReceiptAdditionalFees;
    }

    @Nullable
    public List<Shipment> shipments() {
        return shipments;
    }

    @Nullable
    public String rawBasket() {
        return rawBasket;
    }

    @Nullable
    public String rawTripHeader() {
        return rawTripHeader;
    }

    @Nullable
    public String rawTripFooter() {
        return rawTripFooter;
    }

    public float cashback() {
        return cashback;
    }

    @Nullable
    public String memberNumber() {
        return memberNumber;
    }

    @NonNull
    @Override
    public String toString() {
        return "ScanResults{blinkReceiptId=" + blinkReceiptId + ", merchantName=" + merchantName
                + ", total=" + total + ", receiptDate=" + receiptDate + ", products=" + products + '}';
    }

    public static final class Builder {

        private final ScanResults results = new ScanResults();

        Builder() {
        }

        @NonNull
        public Builder blinkReceiptId(@Nullable String blinkReceiptId) {
            results.blinkReceiptId = blinkReceiptId;
            return this;
        }

        @NonNull
        public Builder retailerId(@Nullable Retailer retailerId) {
            results.retailerId = retailerId != null ? retailerId : Retailer.UNKNOWN;
            return this;
        }

        @NonNull
        public Builder products(@Nullable List<Product> products) {
            results.products = products;
            return this;
        }

        @NonNull
        public Builder coupons(@Nullable List<Coupon> coupons) {
            results.coupons = coupons;
            return this;
        }

        @NonNull
        public Builder total(@Nullable FloatType total) {
            results.total = total;
            return this;
        }

        @NonNull
        public Builder subTotal(@Nullable FloatType subTotal) {
            results.subtotal = subTotal;
            return this;
        }

        @NonNull
        public Builder taxes(@Nullable FloatType taxes) {
            results.taxes = taxes;
            return this;
        }

        @NonNull
        public Builder tip(@Nullable FloatType tip) {
            results.tip = tip;
            return this;
        }

        @NonNull
        public Builder receiptDate(@Nullable StringType receiptDate) {
            results.receiptDate = receiptDate;
            return this;
        }

        @NonNull
        public Builder receiptTime(@Nullable StringType receiptTime) {
            results.receiptTime = receiptTime;
            return this;
        }

        @NonNull
        public Builder receiptDateTime(@Nullable Date receiptDateTime) {
            results.receiptDateTime = receiptDateTime;
            return this;
        }

        @NonNull
        public Builder storeNumber(@Nullable StringType storeNumber) {
            results.storeNumber = storeNumber;
            return this;
        }

        @NonNull
        public Builder merchantName(@Nullable StringType merchantName) {
            results.merchantName = merchantName;
            return this;
        }

        @NonNull
        public Builder merchantMatchGuess(@Nullable StringType merchantMatchGuess) {
            results.merchantMatchGuess = merchantMatchGuess;
            return this;
        }

        @NonNull
        public Builder mallName(@Nullable StringType mallName) {
            results.mallName = mallName;
            return this;
        }

        @NonNull
        public Builder storeAddress(@Nullable StringType storeAddress) {
            results.storeAddress = storeAddress;
            return this;
        }

        @NonNull
        public Builder storeCity(@Nullable StringType storeCity) {
            results.storeCity = storeCity;
            return this;
        }

        @NonNull
        public Builder storeState(@Nullable StringType storeState) {
            results.storeState = storeState;
            return this;
        }

        @NonNull
        public Builder storeZip(@Nullable StringType storeZip) {
            results.storeZip = storeZip;
            return this;
        }

        @NonNull
        public Builder storeCountry(@Nullable StringType storeCountry) {
            results.storeCountry = storeCountry;
            return this;
        }

        @NonNull
        public Builder storePhone(@Nullable StringType storePhone) {
            results.storePhone = storePhone;
            return this;
        }

        @NonNull
        public Builder cashierId(@Nullable StringType cashierId) {
            results.cashierId = cashierId;
            return this;
        }

        @NonNull
        public Builder transactionId(@Nullable StringType transactionId) {
            results.transactionId = transactionId;
            return this;
        }

        @NonNull
        public Builder longTransactionId(@Nullable StringType longTransactionId) {
            results.longTransactionId = longTransactionId;
            return this;
        }

        @NonNull
        public Builder registerId(@Nullable StringType registerId) {
            results.registerId = registerId;
            return this;
        }

        @NonNull
        public Builder taxId(@Nullable StringType taxId) {
            results.taxId = taxId;
            return this;
        }

        @NonNull
        public Builder channel(@Nullable StringType channel) {
            results.channel = channel;
            return this;
        }

        @NonNull
        public Builder paymentTerminalId(@Nullable StringType paymentTerminalId) {
            results.paymentTerminalId = paymentTerminalId;
            return this;
        }

        @NonNull
        public Builder paymentTransactionId(@Nullable StringType paymentTransactionId) {
            results.paymentTransactionId = paymentTransactionId;
            return this;
        }

        @NonNull
        public Builder purchaseType(@Nullable StringType purchaseType) {
            results.purchaseType = purchaseType;
            return this;
        }

        @NonNull
        public Builder combinedRawText(@Nullable StringType combinedRawText) {
            results.combinedRawText = combinedRawText;
            return this;
        }

        @NonNull
        public Builder last4Digits(@Nullable StringType last4Digits) {
            results.last4cc = last4Digits;
            return this;
        }

        @NonNull
        public Builder merchantSource(@Nullable String merchantSource) {
            results.merchantSource = merchantSource;
            return this;
        }

        @NonNull
        public Builder paymentMethods(@Nullable List<PaymentMethod> paymentMethods) {
            results.paymentMethods = paymentMethods;
            return this;
        }

        @NonNull
        public Builder loyaltyForBanner(boolean loyaltyForBanner) {
            results.loyaltyProgram = loyaltyForBanner;
            return this;
        }

        @NonNull
        public Builder instacartShopper(boolean instacartShopper) {
            results.instacartShopper = instacartShopper;
            return this;
        }

        @NonNull
        public Builder ocrConfidence(float ocrConfidence) {
            results.ocrConfidence = Float.isNaN(ocrConfidence) ? 0 : ocrConfidence;
            return this;
        }

        @NonNull
        public Builder foundTopEdge(boolean foundTopEdge) {
            results.foundTopEdge = foundTopEdge;
            return this;
        }

        @NonNull
        public Builder foundBottomEdge(boolean foundBottomEdge) {
            results.foundBottomEdge = foundBottomEdge;
            return this;
        }

        @NonNull
        public Builder subtotalMatches(boolean subtotalMatches) {
            results.subtotalMatches = subtotalMatches;
            return this;
        }

        @NonNull
        public Builder duplicate(boolean duplicate) {
            results.duplicate = duplicate;
            return this;
        }

        @NonNull
        public Builder fraudulent(boolean fraudulent) {
            results.fraudulent = fraudulent;
            return this;
        }

        @NonNull
        public Builder productsPendingLookup(int productsPendingLookup) {
            results.productsPendingLookup = productsPendingLookup;
            return this;
        }

        @NonNull
        public Builder duplicateBlinkReceiptIds(@Nullable List<String> duplicateBlinkReceiptIds) {
            results.duplicateBlinkReceiptIds = duplicateBlinkReceiptIds;
            return this;
        }

        @NonNull
        public Builder qualifiedPromotions(@Nullable List<Promotion> qualifiedPromotions) {
            results.qualified = qualifiedPromotions;
            return this;
        }

        @NonNull
        public Builder unQualifiedPromotions(@Nullable List<Promotion> unQualifiedPromotions) {
            results.unqualified = unQualifiedPromotions;
            return this;
        }

        @NonNull
        public Builder qualifiedSurveys(@Nullable List<?> qualifiedSurveys) {
            results.qualifiedSurveys = qualifiedSurveys;
            return this;
        }

        @NonNull
        public Builder rawBasket(@Nullable String rawBasket) {
            results.rawBasket = rawBasket;
            return this;
        }

        @NonNull
        public Builder rawTripHeader(@Nullable String rawTripHeader) {
            results.rawTripHeader = rawTripHeader;
            return this;
        }

        @NonNull
        public Builder rawTripFooter(@Nullable String rawTripFooter) {
            results.rawTripFooter = rawTripFooter;
            return this;
        }

        @NonNull
        public Builder cashback(float cashback) {
            results.cashback = cashback;
            return this;
        }

        @NonNull
        public Builder memberNumber(@Nullable String memberNumber) {
            results.memberNumber = memberNumber;
            return this;
        }

        @NonNull
        public ScanResults build() {
            return results;
        }
    }
}
