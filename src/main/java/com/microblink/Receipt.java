/*
 * Collects everything recognised from one scanned receipt into a single mutable object that the
 * recognition steps fill in piece by piece. Scalar values are written through chaining setters
 * that return this while holding the private lock, and read back through same-named no-argument
 * getters. Products, discounts, payment entries and raw text lines only grow through add methods
 * until the matching clear method empties them, and two counters add up values rather than
 * overwrite them. Several getters hand back the internal collections themselves, so edits made
 * through them change this receipt, while payment entries are converted to PaymentMethod objects
 * afresh on each read.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Barcode;
import com.microblink.core.DateTime;
import com.microblink.core.FloatType;
import com.microblink.core.IdGenerator;
import com.microblink.core.PaymentMethod;
import com.microblink.core.Retailer;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrPaymentMethod;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.PaymentMethodsMapper;
import com.microblink.internal.candidate.Candidate;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.merchant.dto.Merchant.LogoMerchant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Receipt {

    /**
     * Expected text of subtotalMatches for doesSubtotalMatch to return true; the comparison
     * ignores case, so "yes" or "Yes" match as well.
     */
    private static final String SUBTOTAL_MATCH_KEY = "YES";
    /**
     * Private monitor the mutators synchronize on; since no outside code can reach it, only this
     * class's own methods contend for it. toString prints it, which shows its default
     * class-and-hash text.
     */
    private final Object lock;
    /**
     * Products in the order they were added until sortProductsByLineNumber reorders them by their
     * line field; clearOcrProducts empties the list.
     */
    private final List<OcrProduct> ocrProducts;
    /**
     * Discounts in insertion order until sortCouponsByLineNumber orders them by line;
     * clearDiscounts empties the list.
     */
    private final List<OcrDiscount> discounts;
    /**
     * Raw OCR payment entries; paymentMethods() never returns this list itself, only the result of
     * passing it through PaymentMethodsMapper.
     */
    private final List<OcrPaymentMethod> paymentMethods;
    /**
     * Generated once per instance by IdGenerator in the constructor and final, so it identifies
     * this receipt for the object's whole life.
     */
    private final String blinkReceiptId;
    private FloatType subTotal;
    @Nullable
    private FloatType tip;
    private boolean instacartShopper;
    @Nullable
    private FloatType total;
    private FloatType taxes;
    private DateTime purchaseDate;
    /**
     * Written by cashier() but read back through cashierId().
     */
    private StringType cashier;
    /**
     * Written by transaction() but read back through transactionId().
     */
    private StringType transaction;
    private StringType registerId;
    private StringType merchantName;
    private StringType storePhone;
    private StringType storeNumber;
    private StringType storeCity;
    private StringType storeState;
    private StringType storeZip;
    @Nullable
    private StringType paymentTerminalId;
    @Nullable
    private StringType paymentTransactionId;
    private StringType storeCountry;
    /**
     * Set through yelpId() and googlePlaceId(), but no getter in this class returns these two
     * values; they only show up in toString.
     */
    private String yelpId;
    private String googlePlaceId;
    /**
     * Written and read through storeAddress(), not through a method named address.
     */
    private StringType address;
    /**
     * Created empty and final; nothing in this class puts entries in it, so it is filled by
     * callers through the map that candidateMap() returns.
     */
    private final Map<String, Candidate> candidateMap;
    /**
     * Raw result strings in arrival order, appended by addRawResult and returned as the live list
     * by rawResults().
     */
    private final ArrayList<String> rawResults;
    private StringType taxId;
    private StringType mallName;
    @Nullable
    private StringType purchaseType;
    private StringType longTransactionId;
    private StringType last4Digits;
    private String merchantSource;
    /**
     * Starts at Retailer.UNKNOWN's banner id rather than 0, so an unset value is recognised by
     * comparing against that id.
     */
    private int detectedBannerId;
    private boolean foundTopEdge;
    private boolean foundBottomEdge;
    /**
     * Holds the wrapped text that doesSubtotalMatch compares with SUBTOTAL_MATCH_KEY.
     */
    private StringType subtotalMatches;
    @Nullable
    private StringType combinedRaw;
    private StringType merchantMatchGuess;
    private boolean loyaltyProgram;
    @Nullable
    private LogoMerchant logoMerchant;
    @Nullable
    private StringType channel;
    /**
     * Running sum, not a single score: confidenceTotal(float) adds to it. Being public, it can
     * also be read or assigned directly without taking the lock.
     */
    public float confidenceTotal;
    /**
     * Running character count kept alongside confidenceTotal; charactersTotal(int) adds to it, so
     * calls with 12 and then 30 leave 42.
     */
    public int charactersTotal;
    /**
     * Starts at -1 until ocrConfidence(float) stores a value, so callers can compare against -1 to
     * see whether it was ever set, unless -1 itself was passed.
     */
    private float ocrConfidence;
    private boolean foundScreen;
    /**
     * Public and not set in the constructor, so it reads 0 until its setter or a direct write
     * changes it.
     */
    public int merchantMatchBannerIdIfFuel;
    @Nullable
    public String merchantMatchNameIfFuel;
    @Nullable
    private MerchantResult textBasedMerchant;
    @Nullable
    private String rawBasket;
    @Nullable private String rawTripHeader;
    @Nullable private String rawTripFooter;
    /**
     * Starts at -1 like ocrConfidence, so -1 marks a receipt whose cashback was never set;
     * toString prints it inside single quotes.
     */
    private float cashback;
    @Nullable
    private String memberNumber;
    @Nullable
    private StringType barcode;
    /**
     * Final list created with the object; barcodes() returns it directly and nothing in this class
     * adds to it, so callers append through that reference.
     */
    private final List<Barcode> barcodes = new ArrayList<>();

    /**
     * Duplicate and fraud flags start false and the id list starts null; since each is set on its
     * own, duplicateBlinkReceiptIds() can return null even while duplicate() is true.
     */
    private boolean duplicate = false;
    private boolean fraudulent = false;
    @Nullable
    private List<String> duplicateBlinkReceiptIds = null;

    /**
     * Gives each collection its own empty instance and a fresh id, and sets ocrConfidence and
     * cashback to -1; fields not assigned here keep Java defaults, null for objects, false for
     * booleans and 0 for numbers.
     */
    public Receipt() {
        this.lock = new Object();
        this.detectedBannerId = Retailer.UNKNOWN.bannerId();
        this.rawResults = new ArrayList<>();
        this.candidateMap = new HashMap<>();
        this.ocrProducts = new ArrayList<>();
        this.discounts = new ArrayList<>();
        this.paymentMethods = new ArrayList<>();
        this.blinkReceiptId = new IdGenerator().id();
        this.logoMerchant = null;
        this.charactersTotal = 0;
        this.confidenceTotal = 0;
        this.ocrConfidence = -1f;
        this.cashback = -1f;
        this.memberNumber = null;
    }

    /**
     * Property value wrapper method that sets the value for the loyalty program field.
     *
     * @param loyaltyProgram true if a loyalty program exists, false otherwise
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt loyaltyProgram(boolean loyaltyProgram) {
        // The write happens under the lock so writers on other threads cannot interleave with it;
        // returning from inside the block still releases the lock on exit.
        synchronized (lock) {
            this.loyaltyProgram = loyaltyProgram;
            return this;
        }
    }

    @NonNull
    public Receipt memberNumber(@Nullable String memberNumber) {
        // Null is accepted and clears a previously stored member number.
        synchronized (lock) {
            this.memberNumber = memberNumber;
            return this;
        }
    }

    public boolean loyaltyProgram() {
        return loyaltyProgram;
    }

    @NonNull
    public Receipt ocrConfidence(float ocrConfidence) {
        synchronized (lock) {
            this.ocrConfidence = ocrConfidence;
            return this;
        }
    }

    public float ocrConfidence() {
        return ocrConfidence;
    }

    public float confidenceTotal() {
        return confidenceTotal;
    }

    public int charactersTotal() {
        return charactersTotal;
    }
    // Adds to the running total instead of replacing it
    @NonNull
    public Receipt confidenceTotal(float confidenceTotal) {
        // With the total at 1.5, passing 0.75 leaves 2.25; passing a negative amount is the only
        // way to lower it through this method.
        synchronized (lock) {
            this.confidenceTotal += confidenceTotal;
            return this;
        }
    }

    // Adds to the running total instead of replacing it
    @NonNull
    public Receipt charactersTotal(int charactersTotal) {
        synchronized (lock) {
            // Starting from 0, calls with 12 and then 30 leave 42; the int wraps to a negative
            // value if the sum passes Integer.MAX_VALUE.
            this.charactersTotal += charactersTotal;
            return this;
        }
    }

    @Nullable
    public LogoMerchant logoMerchant() {
        return logoMerchant;
    }

    /**
     * Property value wrapper method that sets the value for the logoMerchant field.
     *
     * @param logoMerchant Merchant matched from the logo on the receipt
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt logoMerchant(@Nullable LogoMerchant logoMerchant) {
        synchronized (lock) {
            this.logoMerchant = logoMerchant;
            return this;
        }
    }

    @Nullable
    public StringType merchantMatchGuess() {
        return merchantMatchGuess;
    }

    @Nullable
    public StringType storeCountry() {
        return storeCountry;
    }

    @Nullable
    public String merchantSource() {
        return merchantSource;
    }

    public boolean foundTopEdge() {
        return foundTopEdge;
    }

    public boolean foundBottomEdge() {
        return foundBottomEdge;
    }

    /**
     * Property value wrapper method that sets the value for the foundTopEdge field.
     *
     * @param foundTopEdge a flag indicating if the top edge of the receipt was found
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt foundTopEdge(boolean foundTopEdge) {
        synchronized (lock) {
            this.foundTopEdge = foundTopEdge;
            return this;
        }
    }

    /**
     * Property value wrapper method that sets the value for the foundBottomEdge field.
     *
     * @param foundBottomEdge a flag indicating if the bottom edge of the receipt was found
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt foundBottomEdge(boolean foundBottomEdge) {
        synchronized (lock) {
            this.foundBottomEdge = foundBottomEdge;
            return this;
        }
    }

    @NonNull
    public Receipt merchantSource(@Nullable String merchantSource) {
        synchronized (lock) {
            this.merchantSource = merchantSource;
            return this;
        }
    }

    @Nullable
    public StringType channel() {
        return channel;
    }

    /**
     * Property value wrapper method that sets the value for the channel field.
     *
     * @param channel channel of the receipt
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt channel(@Nullable StringType channel) {
        synchronized (lock) {
            this.channel = channel;
            return this;
        }
    }

    @NonNull
    public Receipt yelpId(@Nullable String yelpId) {
        synchronized (lock) {
            this.yelpId = yelpId;
            return this;
        }
    }

    @NonNull
    public Receipt googlePlaceId(@Nullable String googlePlaceId) {
        synchronized (lock) {
            this.googlePlaceId = googlePlaceId;
            return this;
        }
    }

    @NonNull
    public Receipt foundScreen(boolean foundScreen) {
        synchronized (lock) {
            this.foundScreen = foundScreen;
            return this;
        }
    }

    /**
     * Appends after any entries already stored without removing duplicates, so a caller replacing
     * the payments should call clearPayments first; a null list makes ArrayList.addAll throw.
     */
    public void addPayments(@NonNull List<OcrPaymentMethod> paymentMethods) {
        synchronized (lock) {
            this.paymentMethods.addAll(paymentMethods);
        }
    }

    public void discount(@NonNull OcrDiscount discount) {
        synchronized (lock) {
            // Adds one discount at the end; sortCouponsByLineNumber can reorder it by line later.
            this.discounts.add(discount);
        }
    }

    public void discounts(@NonNull List<OcrDiscount> ocrDiscounts) {
        synchronized (lock) {
            // Unlike addPayments, a null or empty list is skipped here instead of reaching addAll.
            if (!CollectionUtils.isNullOrEmpty(ocrDiscounts)) {
                this.discounts.addAll(ocrDiscounts);
            }
        }
    }

    public void clearPayments() {
        synchronized (lock) {
            // After this, paymentMethods() returns null until more entries are added.
            this.paymentMethods.clear();
        }
    }

    public void clearOcrProducts() {
        synchronized (lock) {
            // After this, hasProducts and fuelTypeFoundInProducts both return false until products
            // are added again.
            this.ocrProducts.clear();
        }
    }

    public void clearDiscounts() {
        synchronized (lock) {
            this.discounts.clear();
        }
    }

    /**
     * Returns the live map, which is never null because the field is final and set in the
     * constructor; changes made through it alter this receipt directly.
     */
    @Nullable
    public Map<String, Candidate> candidateMap() {
        return candidateMap;
    }

    /**
     * Returns the live product list, never null despite the annotation; adding or removing through
     * it changes this receipt.
     */
    @Nullable
    public List<OcrProduct> ocrProducts() {
        return ocrProducts;
    }

    /**
     * Returns the live discount list, never null despite the annotation; edits through it change
     * this receipt.
     */
    @Nullable
    public List<OcrDiscount> discounts() {
        return discounts;
    }

    public void sortProductsByLineNumber() {
        synchronized (lock) {
            Collections.sort(ocrProducts, (productOne, productTwo) -> productOne.line - productTwo.line);
        }
    }

    public void sortCouponsByLineNumber() {
        synchronized (lock) {
            // Same ascending order by line for discounts, and equally stable for discounts on the
            // same line.
            Collections.sort(discounts, (couponOne, couponTwo) -> couponOne.line - couponTwo.line);
        }
    }

    /**
     * Property value wrapper method that sets the value for the storeCountry field.
     *
     * @param storeCountry Country where the merchant is located
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt storeCountry(@Nullable StringType storeCountry) {
        synchronized (lock) {
            this.storeCountry = storeCountry;
            return this;
        }
    }

    /**
     * Property value wrapper method that sets the value for the last4Digits field.
     *
     * @param last4Digits the last 4 digits of the card used for payment
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt last4Digits(@Nullable StringType last4Digits) {
        synchronized (lock) {
            this.last4Digits = last4Digits;
            return this;
        }
    }

    @Nullable
    public StringType last4Digits() {
        return last4Digits;
    }

    /**
     * Property value wrapper method that sets the value for the combinedRaw field.
     *
     * @param combinedRaw combined raw text value
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt combinedRaw(@Nullable StringType combinedRaw) {
        synchronized (lock) {
            this.combinedRaw = combinedRaw;
            return this;
        }
    }

    @Nullable
    public String merchantMatchNameIfFuel() {
        return merchantMatchNameIfFuel;
    }

    public int merchantMatchBannerIdIfFuel() {
        return merchantMatchBannerIdIfFuel;
    }

    @NonNull
    public Receipt merchantMatchNameIfFuel(@Nullable String merchantMatchNameIfFuel) {
        synchronized (lock) {
            this.merchantMatchNameIfFuel = merchantMatchNameIfFuel;
            return this;
        }
    }

    @NonNull
    public Receipt merchantMatchBannerIdIfFuel(int merchantMatchBannerIdIfFuel) {
        synchronized (lock) {
            this.merchantMatchBannerIdIfFuel = merchantMatchBannerIdIfFuel;
            return this;
        }
    }

    @NonNull
    public Receipt merchantMatchGuess(@Nullable StringType merchantMatchGuess) {
        synchronized (lock) {
            this.merchantMatchGuess = merchantMatchGuess;
            return this;
        }
    }

    @Nullable
    public StringType combinedRaw() {
        return combinedRaw;
    }

    /**
     * Property value wrapper method that sets the value for the subtotalMatches field.
     *
     * @param subtotalMatches value indicating whether the subtotal matches
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt subtotalMatches(@Nullable StringType subtotalMatches) {
        synchronized (lock) {
            this.subtotalMatches = subtotalMatches;
            return this;
        }
    }

    /**
     * Property value wrapper method that sets the value for the purchaseType field.
     *
     * @param purchaseType the purchase type
     * @return Receipt object with all configuration applied, for method chaining
     */
    @NonNull
    public Receipt purchaseType(@Nullable StringType purchaseType) {
        synchronized (lock) {
            this.purchaseType = purchaseType;
            return this;
        }
    }

    @Nullable
    public StringType subtotalMatches() {
        return subtotalMatches;
    }

    @NonNull
    public Receipt mallName(@Nullable StringType mallName) {
        synchronized (lock) {
            this.mallName = mallName;
            return this;
        }
    }

    @NonNull
    public Receipt longTransactionId(@Nullable StringType longTransactionId) {
        synchronized (lock) {
            this.longTransactionId = longTransactionId;
            return this;
        }
    }

    @Nullable
    public StringType longTransactionId() {
        return longTransactionId;
    }

    @Nullable
    public StringType mallName() {
        return mallName;
    }

    @Nullable
    public StringType purchaseType() {
        return purchaseType;
    }

    @NonNull
    public Receipt purchaseDateTime(@Nullable DateTime purchaseDate) {
        // Stored in the field purchaseDate and read back through purchaseDateTime().
        synchronized (lock) {
            this.purchaseDate = purchaseDate;
            return this;
        }
    }

    @NonNull
    public Receipt tip(@Nullable FloatType tip) {
        synchronized (lock) {
            this.tip = tip;
            return this;
        }
    }

    @NonNull
    public Receipt instacartShopper(boolean instacartShopper) {
        synchronized (lock) {
            this.instacartShopper = instacartShopper;
            return this;
        }
    }

    @NonNull
    public Receipt total(@Nullable FloatType total) {
        synchronized (lock) {
            this.total = total;
            return this;
        }
    }

    @NonNull
    public Receipt subTotal(@Nullable FloatType subTotal) {
        synchronized (lock) {
            this.subTotal = subTotal;
            return this;
        }
    }

    @NonNull
    public Receipt taxes(@Nullable FloatType taxes) {
        synchronized (lock) {
            this.taxes = taxes;
            return this;
        }
    }

    @NonNull
    public Receipt cashier(@Nullable StringType cashier) {
        synchronized (lock) {
            this.cashier = cashier;
            return this;
        }
    }

    @NonNull
    public Receipt transaction(@Nullable StringType transaction) {
        synchronized (lock) {
            this.transaction = transaction;
            return this;
        }
    }

    @NonNull
    public Receipt registerId(@Nullable StringType registerId) {
        synchronized (lock) {
            this.registerId = registerId;
            return this;
        }
    }

    @NonNull
    public Receipt storePhone(@Nullable StringType storePhone) {
        synchronized (lock) {
            this.storePhone = storePhone;
            return this;
        }
    }

    @NonNull
    public Receipt merchantName(@Nullable StringType merchantName) {
        synchronized (lock) {
            this.merchantName = merchantName;
            return this;
        }
    }

    @NonNull
    public Receipt storeNumber(@Nullable StringType storeNumber) {
        synchronized (lock) {
            this.storeNumber = storeNumber;
            return this;
        }
    }

    @NonNull
    public Receipt storeCity(@Nullable StringType storeCity) {
        synchronized (lock) {
            this.storeCity = storeCity;
            return this;
        }
    }

    @NonNull
    public Receipt storeState(@Nullable StringType storeState) {
        synchronized (lock) {
            this.storeState = storeState;
            return this;
        }
    }

    @NonNull
    public Receipt storeZip(@Nullable StringType storeZip) {
        synchronized (lock) {
            this.storeZip = storeZip;
            return this;
        }
    }

    @NonNull
    public Receipt paymentTerminalId(@Nullable StringType paymentTerminalId) {
        synchronized (lock) {
            this.paymentTerminalId = paymentTerminalId;
            return this;
        }
    }

    @NonNull
    public Receipt paymentTransactionId(@Nullable StringType paymentTransactionId) {
        synchronized (lock) {
            this.paymentTransactionId = paymentTransactionId;
            return this;
        }
    }

    @NonNull
    public Receipt storeAddress(@Nullable StringType address) {
        synchronized (lock) {
            this.address = address;
            return this;
        }
    }

    @NonNull
    public Receipt taxId(@Nullable StringType taxId) {
        synchronized (lock) {
            this.taxId = taxId;
            return this;
        }
    }

    public boolean fuelTypeFoundInProducts() {
        synchronized (lock) {
            // Scans products in list order and stops at the first with a non-empty fuelType; an
            // empty list, or one where every fuelType is null or empty, gives false.
            if (!CollectionUtils.isNullOrEmpty(ocrProducts)) {
                for (OcrProduct product : ocrProducts) {
                    if (!StringUtils.isNullOrEmpty(product.fuelType)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public Receipt addOcrProducts(@NonNull List<OcrProduct> products) {
        synchronized (lock) {
            // Appends the whole list in its given order with no sorting, so call
            // sortProductsByLineNumber afterwards if line order matters; a null list makes addAll
            // throw.
            ocrProducts.addAll(products);
            return this;
        }
    }

    @NonNull
    public Receipt addOcrProduct(@NonNull OcrProduct product) {
        synchronized (lock) {
            ocrProducts.add(product);
            return this;
        }
    }

    @NonNull
    public Receipt detectedBannerId(int detectedBannerId) {
        synchronized (lock) {
            // Overwrites the Retailer.UNKNOWN default with no range check.
            this.detectedBannerId = detectedBannerId;
            return this;
        }
    }

    @NonNull
    public Receipt rawBasket(@Nullable String rawBasket) {
        synchronized (lock) {
            this.rawBasket = rawBasket;
            return this;
        }
    }

    @NonNull
    public Receipt rawTripHeader(@Nullable String rawTripHeader) {
        synchronized (lock) {
            this.rawTripHeader = rawTripHeader;
            return this;
        }
    }

    @NonNull
    public Receipt rawTripFooter(@Nullable String rawTripFooter) {
        synchronized (lock) {
            this.rawTripFooter = rawTripFooter;
            return this;
        }
    }

    @NonNull
    public Receipt cashback(float cashback) {
        synchronized (lock) {
            // Overwrites the -1 default; passing -1 leaves the receipt looking as if cashback was
            // never set.
            this.cashback = cashback;
            return this;
        }
    }

    @NonNull
    public Receipt duplicateBlinkReceiptIds(@Nullable List<String> duplicateBlinkReceiptIds) {
        synchronized (lock) {
            // Keeps the caller's list reference as given, so later changes to that list show up
            // here.
            this.duplicateBlinkReceiptIds = duplicateBlinkReceiptIds;
            return this;
        }
    }

    @NonNull
    public Receipt duplicate(boolean duplicate) {
        synchronized (lock) {
            this.duplicate = duplicate;
            return this;
        }
    }

    @Nullable
    public List<String> duplicateBlinkReceiptIds() {
        return duplicateBlinkReceiptIds;
    }

    public boolean duplicate() {
        return duplicate;
    }

    public Receipt fraudulent(boolean fraudulent) {
        synchronized (lock) {
            this.fraudulent = fraudulent;
            return this;
        }
    }

    public boolean fraudulent() {
        return fraudulent;
    }

    @Nullable
    public String rawTripFooter() {
        return rawTripFooter;
    }

    @Nullable
    public String memberNumber() {
        return memberNumber;
    }

    public float cashback() {
        return cashback;
    }

    @Nullable
    public String rawTripHeader() {
        return rawTripHeader;
    }

    @Nullable
    public String rawBasket() {
        return rawBasket;
    }

    public int detectedBannerId() {
        return detectedBannerId;
    }

    public boolean instacartShopper() {
        return instacartShopper;
    }

    @Nullable
    public FloatType tip() {
        return tip;
    }

    @Nullable
    public FloatType total() {
        return total;
    }

    @Nullable
    public FloatType subTotal() {
        return subTotal;
    }

    @Nullable
    public FloatType taxes() {
        return taxes;
    }

    @Nullable
    public DateTime purchaseDateTime() {
        return purchaseDate;
    }

    @NonNull
    public String blinkReceiptId() {
        return blinkReceiptId;
    }

    @Nullable
    public StringType merchantName() {
        return merchantName;
    }

    @Nullable
    public StringType cashierId() {
        return cashier;
    }

    @Nullable
    public StringType transactionId() {
        return transaction;
    }

    @Nullable
    public StringType storeAddress() {
        return address;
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
    public StringType paymentTerminalId() {
        return paymentTerminalId;
    }

    @Nullable
    public StringType paymentTransactionId() {
        return paymentTransactionId;
    }

    @Nullable
    public StringType storePhone() {
        return storePhone;
    }

    @Nullable
    public StringType registerId() {
        return registerId;
    }

    @Nullable
    public StringType storeNumber() {
        return storeNumber;
    }

    @Nullable
    public StringType taxId() {
        return taxId;
    }

    public boolean foundScreen() {
        return foundScreen;
    }

    @Nullable
    public StringType barcode() {
        return barcode;
    }

    @NonNull
    public List<Barcode> barcodes() {
        return barcodes;
    }

    @Nullable
    public List<PaymentMethod> paymentMethods() {
        // Converts the stored OCR payment entries through a new PaymentMethodsMapper on every
        // call, so the result reflects the entries at call time; with no entries it returns null
        // rather than an empty list.
        if (!CollectionUtils.isNullOrEmpty(paymentMethods)) {
            return new PaymentMethodsMapper().transform(paymentMethods);
        }

        return null;
    }

    @NonNull
    public ArrayList<String> rawResults() {
        return rawResults;
    }

    @NonNull
    public Receipt addRawResult(@NonNull String rawResult) {
        synchronized (lock) {
            // Appends one raw result, keeping the order of calls.
            rawResults.add(rawResult);
            return this;
        }
    }

    public boolean hasProducts() {
        // True when at least one product is stored.
        return !CollectionUtils.isNullOrEmpty(ocrProducts);
    }

    public boolean doesSubtotalMatch() {
        // Unwraps subtotalMatches through TypeValueUtils and compares it to SUBTOTAL_MATCH_KEY
        // ignoring case; if the unwrapped value is null, equalsIgnoreCase returns false.
        return SUBTOTAL_MATCH_KEY.equalsIgnoreCase(TypeValueUtils.value(subtotalMatches));
    }

    @Nullable
    public MerchantResult textBasedMerchant() {
        return textBasedMerchant;
    }

    public void textBasedMerchant(@Nullable MerchantResult textBasedMerchant) {
        // Unlike the other setters this returns nothing, so it cannot be chained, and it assigns
        // without taking the lock.
        this.textBasedMerchant = textBasedMerchant;
    }

    @Override
    @NonNull
    public String toString() {
        // Joins most fields into one string, leaving out memberNumber, barcode and barcodes;
        // payment entries print as raw OCR objects rather than mapped PaymentMethod values, and
        // plain strings such as yelpId, along with cashback, are wrapped in single quotes.
        return "Receipt{" +
                "lock=" + lock +
                ", ocrProducts=" + ocrProducts +
                ", discounts=" + discounts +
                ", paymentMethods=" + paymentMethods +
                ", blinkReceiptId='" + blinkReceiptId + '\'' +
                ", subTotal=" + subTotal +
                ", tip=" + tip +
                ", instacartShopper=" + instacartShopper +
                ", total=" + total +
                ", taxes=" + taxes +
                ", purchaseDate=" + purchaseDate +
                ", cashier=" + cashier +
                ", transaction=" + transaction +
                ", registerId=" + registerId +
                ", merchantName=" + merchantName +
                ", storePhone=" + storePhone +
                ", storeNumber=" + storeNumber +
                ", storeCity=" + storeCity +
                ", storeState=" + storeState +
                ", storeZip=" + storeZip +
                ", paymentTerminalId=" + paymentTerminalId +
                ", paymentTransactionId=" + paymentTransactionId +
                ", storeCountry=" + storeCountry +
                ", yelpId='" + yelpId + '\'' +
                ", googlePlaceId='" + googlePlaceId + '\'' +
                ", address=" + address +
                ", candidateMap=" + candidateMap +
                ", rawResults=" + rawResults +
                ", taxId=" + taxId +
                ", mallName=" + mallName +
                ", purchaseType=" + purchaseType +
                ", longTransactionId=" + longTransactionId +
                ", last4Digits=" + last4Digits +
                ", merchantSource='" + merchantSource + '\'' +
                ", detectedBannerId=" + detectedBannerId +
                ", foundTopEdge=" + foundTopEdge +
                ", foundBottomEdge=" + foundBottomEdge +
                ", subtotalMatches=" + subtotalMatches +
                ", combinedRaw=" + combinedRaw +
                ", merchantMatchGuess=" + merchantMatchGuess +
                ", loyaltyProgram=" + loyaltyProgram +
                ", logoMerchant=" + logoMerchant +
                ", channel=" + channel +
                ", confidenceTotal=" + confidenceTotal +
                ", charactersTotal=" + charactersTotal +
                ", ocrConfidence=" + ocrConfidence +
                ", foundScreen=" + foundScreen +
                ", merchantMatchBannerIdIfFuel=" + merchantMatchBannerIdIfFuel +
                ", merchantMatchNameIfFuel='" + merchantMatchNameIfFuel + '\'' +
                ", textBasedMerchant=" + textBasedMerchant +
                ", rawBasket='" + rawBasket + '\'' +
                ", rawTripHeader='" + rawTripHeader + '\'' +
                ", rawTripFooter='" + rawTripFooter + '\'' +
                ", cashback='" + cashback + '\'' +
                ", duplicate=" + duplicate +
                ", fraudulent=" + fraudulent +
                ", duplicateBlinkReceiptIds=" + duplicateBlinkReceiptIds +
                '}';
    }
}
