/*
 * Flattens one scan's results, plus extra data set on this model through chained setters, into
 * flat string-to-string maps whose keys use bracket paths such as "receipt[total]" or
 * "products[2][subproducts][0][upc]". summary() builds the map for a scanned receipt from the
 * ScanResults, the ScanOptions and the fields set here; eReceipt() builds a separate map for an
 * e-receipt mostly from the ScanResults alone. Each setter stores its argument as given and
 * returns this, so callers chain them and must finish setting before calling either builder, which
 * reads the fields at call time. Per-product entries are built in small HashMaps and merged into
 * an insertion-ordered LinkedHashMap, so the finished map keeps the order in which keys were first
 * written.
 */
package com.microblink.internal.services.summary;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.BlinkReceiptSdk;
import com.microblink.ScanOptions;
import com.microblink.core.Coupon;
import com.microblink.core.CouponType;
import com.microblink.core.FloatType;
import com.microblink.core.PaymentMethod;
import com.microblink.core.Product;
import com.microblink.core.Promotion;
import com.microblink.core.Retailer;
import com.microblink.core.ScanResults;
import com.microblink.core.Shipment;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.DateUtils;
import com.microblink.core.internal.PackageUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.merchant.dto.Merchant;
import com.microblink.internal.merchant.dto.MerchantAddress;
import com.microblink.logcat.LogcatManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import static com.microblink.core.internal.CollectionUtils.isNullOrEmpty;
import static com.microblink.core.internal.StringUtils.isNullOrEmpty;
import static com.microblink.core.internal.TypeValueUtils.value;

/**
 * Contains data required for building a summary map.
 */
public final class SummaryModel {
    // region Private members
    private int bannerId = Retailer.UNKNOWN.bannerId();
    /**
     * Always the application context taken in the constructor; used for the app and SDK version
     * lookups in both builders.
     */
    @NonNull
    private final Context context;
    /**
     * Supplies the country code written by both builders and the detectDuplicates flag that gates
     * the duplicate receipt id entries in summary().
     */
    @NonNull
    private final ScanOptions options;
    /**
     * Main data source for both builders; every receipt, store, product, payment and coupon value
     * is read from here.
     */
    @NonNull
    private final ScanResults results;
    /**
     * When left null, summary() omits the ocr_speed, frame_count and session_length entries
     * instead of writing defaults.
     */
    @Nullable
    private SummaryStats stats;
    /**
     * Its presence decides whether summary() writes the merchant lookup block;
     * merchant[got_results] records "true" or "false" accordingly.
     */
    @Nullable
    private Merchant.MatchTypeWinner merchant;
    /**
     * Receipt ids written as duplicate_blink_receipt_ids[i], but only when the options ask for
     * duplicate detection.
     */
    @Nullable
    private List<String> duplicates;
    /**
     * Read only by summary(); eReceipt() takes its promotions from results.qualified() instead of
     * this field.
     */
    @Nullable
    private List<Promotion> qualifiedPromotions;
    /**
     * Each non-null entry produces a group of ocrs[i][...] entries in summary(), indexed by its
     * position in this list.
     */
    @Nullable
    private List<OcrProduct> ocrProducts;
    /**
     * Defaults to 0 and is always written as receipt[products_pending_lookup], even when never
     * set.
     */
    private int productsPendingLookup;
    /**
     * Only stored, returned by its accessor and included in toString.
     */
    @Nullable
    private MerchantResult phoneMerchant;
    /**
     * A three-state value: null leaves receipt[pvp_call_succeeded] out, while TRUE or FALSE is
     * written as "true" or "false".
     */
    @Nullable
    private Boolean pvpCallSucceeded;
    /**
     * Only stored, returned by its accessor and included in toString.
     */
    @Nullable
    private MerchantResult backupPhoneMerchant;
    /**
     * Only stored, returned by taxIdRetailerMerchant() and included in toString.
     */
    @Nullable
    private MerchantResult taxIdRetailerMatch;
    /**
     * Defaults to false and is always written as receipt[is_fraudulent].
     */
    private boolean fraudulent;
    //endregion

    // most of the models necessary for summary map will come from scan results already
    // but some additional data needs to be stored in here (e.g. OCR stats, banner id, etc.)
    @Nullable
    private Map<String, String> merchantDetectionResults;

    /**
     * Rejects a null argument of any of the three with a NullPointerException before anything is
     * stored, so the non-null fields hold from construction on.
     */
    public SummaryModel(@NonNull Context context, @NonNull ScanOptions options,
                        @NonNull ScanResults results) {
        // The null check runs before getApplicationContext(), and keeping the application context
        // means the model does not hold on to a shorter-lived context passed in.
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.options = Objects.requireNonNull(options);
        this.results = Objects.requireNonNull(results);
    }

    @NonNull
    public ScanOptions options() {
        return options;
    }

    /**
     * Overrides the default taken from Retailer.UNKNOWN; the value is always written as
     * receipt[banner_id].
     */
    @NonNull
    public SummaryModel bannerId(int bannerId) {
        this.bannerId = bannerId;
        return this;
    }

    /**
     * Written verbatim as "true" or "false" under receipt[is_fraudulent].
     */
    @NonNull
    public SummaryModel fraudulent(boolean fraudulent) {
        this.fraudulent = fraudulent;
        return this;
    }

    @Nullable
    public SummaryStats stats() {
        return stats;
    }

    /**
     * Passing null clears earlier stats, which drops the three timing entries from the next
     * summary().
     */
    @NonNull
    public SummaryModel stats(@Nullable SummaryStats stats) {
        this.stats = stats;
        return this;
    }

    @NonNull
    public ScanResults results() {
        return results;
    }

    /**
     * Passing null makes summary() write only merchant[got_results] = "false" for the merchant
     * block.
     */
    @NonNull
    public SummaryModel merchant(@Nullable Merchant.MatchTypeWinner merchant) {
        this.merchant = merchant;
        return this;
    }

    /**
     * The list is kept by reference, so later changes made by the caller show up in the next
     * summary().
     */
    @NonNull
    public SummaryModel duplicates(@Nullable List<String> duplicates) {
        this.duplicates = duplicates;
        return this;
    }

    @Nullable
    public List<String> duplicates() {
        return duplicates;
    }

    /**
     * Sets the promotions for summary() only; eReceipt() never reads them.
     */
    @NonNull
    public SummaryModel qualifiedPromotions(@Nullable List<Promotion> qualifiedPromotions) {
        this.qualifiedPromotions = qualifiedPromotions;
        return this;
    }

    @Nullable
    public List<Promotion> qualifiedPromotions() {
        return qualifiedPromotions;
    }

    /**
     * Marked non-null here, yet the getter stays nullable because the field is null until this is
     * called.
     */
    @NonNull
    public SummaryModel ocrProducts(@NonNull List<OcrProduct> ocrProducts) {
        this.ocrProducts = ocrProducts;
        return this;
    }

    @Nullable
    public List<OcrProduct> ocrProducts() {
        return ocrProducts;
    }

    /**
     * Any int is accepted and written as is; nothing checks it against the product count.
     */
    @NonNull
    public SummaryModel productsPendingLookup(int productsPendingLookup) {
        this.productsPendingLookup = productsPendingLookup;
        return this;
    }

    public int productsPendingLookup() {
        return productsPendingLookup;
    }

    @NonNull
    public SummaryModel phoneMerchant(@Nullable MerchantResult phoneMerchant) {
        this.phoneMerchant = phoneMerchant;
        return this;
    }

    @Nullable
    public MerchantResult phoneMerchant() {
        return phoneMerchant;
    }

    /**
     * Null is accepted and means the entry is left out of summary().
     */
    @NonNull
    public SummaryModel pvpCallSucceeded(@Nullable Boolean pvpCallSucceeded) {
        this.pvpCallSucceeded = pvpCallSucceeded;
        return this;
    }

    @Nullable
    public Boolean pvpCallSucceeded() {
        return pvpCallSucceeded;
    }

    @NonNull
    public SummaryModel backupPhoneMerchant(@Nullable MerchantResult backupPhoneMerchant) {
        this.backupPhoneMerchant = backupPhoneMerchant;
        return this;
    }

    @Nullable
    public MerchantResult backupPhoneMerchant() {
        return backupPhoneMerchant;
    }

    /**
     * The setter and getter use the taxIdRetailerMerchant name while the field is
     * taxIdRetailerMatch.
     */
    @NonNull
    public SummaryModel taxIdRetailerMerchant(@Nullable MerchantResult taxIdRetailerMatch) {
        this.taxIdRetailerMatch = taxIdRetailerMatch;
        return this;
    }

    /**
     * These entries are copied into summary() as its very last step, so a key equal to one written
     * earlier replaces that value.
     */
    @NonNull
    public SummaryModel merchantDetectionResults(@NonNull Map<String, String> merchantDetectionResults) {
        this.merchantDetectionResults = merchantDetectionResults;
        return this;
    }

    @Nullable
    public MerchantResult taxIdRetailerMerchant() {
        return taxIdRetailerMatch;
    }

    /**
     * Used only by eReceipt(); for promotion 1 and qualification 2 it yields
     * "qualified_promotions[1][qualifications][2]", the same key shape summary() builds by
     * appending "[%d]" to qualifiedPromotionKey(i, "qualifications").
     */
    @NonNull
    private String qualificationsKey(int promotionAt, int qualificationAt) {
        return String.format(Locale.US, "qualified_promotions[%d][qualifications][%s]", promotionAt, qualificationAt);
    }

    /**
     * A null or empty member becomes "" so the key ends in "[]" rather than "[null]"; promotion 0
     * with "slug" gives "qualified_promotions[0][slug]".
     */
    @NonNull
    private String qualifiedPromotionKey(int promotionAt, @Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "qualified_promotions[%d][%s]", promotionAt, member);
    }

    /**
     * Index 3 with "rpn_1" yields "ocrs[3][rpn_1]"; the index is the entry's position in the OCR
     * product list.
     */
    @NonNull
    private String ocrsKey(int productAt, @Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "ocrs[%d][%s]", productAt, member);
    }

    /**
     * "total" yields "receipt[total]"; this prefix holds most receipt-level values in summary().
     */
    @NonNull
    private String receiptKey(@Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "receipt[%s]", member);
    }

    /**
     * All receipt-level values of eReceipt() use this prefix, for example "e_receipt[tax]".
     */
    @NonNull
    private String eReceiptKey(@Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "e_receipt[%s]", member);
    }

    /**
     * Keys for the merchant lookup block, for example "merchant[confidence]".
     */
    @NonNull
    private String merchantKey(@Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "merchant[%s]", member);
    }

    /**
     * Store keys such as "store[store_city]"; several of these values are also written under a
     * receipt key.
     */
    @NonNull
    private String storeKey(@Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "store[%s]", member);
    }

    /**
     * Payment keys nest under the receipt prefix: index 0 with "card_type" gives
     * "receipt[payment][0][card_type]".
     */
    @NonNull
    private String paymentKey(int index, @Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "receipt[payment][%d][%s]", index, member);
    }

    /**
     * Index 1 with "coupon_amount" gives "coupons[1][coupon_amount]"; the index is the coupon's
     * list position.
     */
    @NonNull
    private String couponKey(int index, @Nullable String member) {
        if (isNullOrEmpty(member)) {
            member = "";
        }
        return String.format(Locale.US, "coupons[%d][%s]", index, member);
    }

    /**
     * A sub of -1 marks a top-level product: (2, -1, "upc") gives "products[2][upc]", while (2, 0,
     * "upc") gives "products[2][subproducts][0][upc]".
     */
    @NonNull
    private String productKey(int index, int sub, @Nullable String member) {
        if (sub == -1) {
            if (isNullOrEmpty(member)) {
                member = "";
            }
            return String.format(Locale.US, "products[%d][%s]", index, member);
        } else {
            if (isNullOrEmpty(member)) {
                member = "";
            }
            return String.format(Locale.US, "products[%d][subproducts][%d][%s]", index, sub, member);
        }
    }

    /**
     * Look for payments with card info objects
     */
    @Nullable
    private PaymentMethod findPaymentWithCardInfo(@Nullable List<PaymentMethod> payments) {
        // Null or empty input returns null at once, so callers may pass the payment list without
        // checking it first.
        if (isNullOrEmpty(payments)) {
            return null;
        }

        // The first payment in list order with a non-empty card type or card issuer wins; null
        // entries are skipped and later matches are ignored.
        for (PaymentMethod payment : payments) {
            if (payment == null) continue;

            String cardType = value(payment.cardType());
            String cardIssuer = value(payment.cardIssuer());

            if (!isNullOrEmpty(cardType) || !isNullOrEmpty(cardIssuer)) {
                return payment;
            }
        }

        return null;
    }

    /**
     * Passes -1 as the subproduct index so productKey builds top-level "products[i][...]" keys.
     */
    private Map<String, String> eProduct(@NonNull Product product, int productAt) {
        return eProduct(product, productAt, -1);
    }

    /**
     * Builds the e-receipt entries for one product or subproduct. Unlike product(), it writes
     * full_price and purchased_price without conditions, names description and product number with
     * an e_receipt_ prefix, and adds no fuel, discount or category-brand extras.
     */
    private Map<String, String> eProduct(@NonNull Product product, int productAt, int subProductAt) {
        Map<String, String> summary = new HashMap<>();
        // Records the top-level position; for a subproduct it is the parent's index, so subproduct
        // 1 of product 2 stores "2".
        summary.put(productKey(productAt, subProductAt, "index"), String.valueOf(productAt));
        String shortDescription = value(product.description());
        if (!isNullOrEmpty(shortDescription)) {
            summary.put(productKey(productAt, subProductAt, "e_receipt_short_description"), shortDescription);
        }
        // Sensitivity is written as "1" or "0", not as "true" or "false".
        summary.put(productKey(productAt, subProductAt, "is_sensitive"), product.sensitive() ? "1" : "0");
        String upc = product.upc();
        if (!isNullOrEmpty(upc)) {
            summary.put(productKey(productAt, subProductAt, "upc"), upc);
        }
        String productNumber = value(product.productNumber());
        if (!isNullOrEmpty(productNumber)) {
            summary.put(productKey(productAt, subProductAt, "e_receipt_product_number"), productNumber);
        }
        // Unwrapped and written with no null check, unlike in product().
        FloatType totalPrice = product.totalPrice();
        summary.put(productKey(productAt, subProductAt, "purchased_price"), String.valueOf(TypeValueUtils.value(totalPrice)));
        // Written as is, including the -1 value that product() treats as missing.
        float fullPrice = product.fullPrice();
        summary.put(productKey(productAt, subProductAt, "full_price"), String.valueOf(fullPrice));
        String uom = value(product.unitOfMeasure());
        if (!isNullOrEmpty(uom)) {
            summary.put(productKey(productAt, subProductAt, "uom"), uom);
        }
        // Quantity and unit price are always written, with whatever value the unwrap helper yields
        // when the field is unset.
        summary.put(productKey(productAt, subProductAt, "quantity"), String.valueOf(value(product.quantity())));
        summary.put(productKey(productAt, subProductAt, "unit_price"), String.valueOf(value(product.unitPrice())));
        String brand = product.brand();
        if (!isNullOrEmpty(brand)) {
            summary.put(productKey(productAt, subProductAt, "brand"), brand);
        }
        String productName = product.productName();
        if (!isNullOrEmpty(productName)) {
            summary.put(productKey(productAt, subProductAt, "product_name"), productName);
        }
        String size = product.size();
        if (!isNullOrEmpty(size)) {
            summary.put(productKey(productAt, subProductAt, "size"), size);
        }
        String competitorRewardsGroup = product.competitorRewardsGroup();
        if (!isNullOrEmpty(competitorRewardsGroup)) {
            summary.put(productKey(productAt, subProductAt, "fetch_competitor_rewards_group"), competitorRewardsGroup);
        }
        String rewardsGroup = product.rewardsGroup();
        if (!isNullOrEmpty(rewardsGroup)) {
            summary.put(productKey(productAt, subProductAt, "fetch_rewards_group"), rewardsGroup);
        }

        String category = product.category();
        if (!isNullOrEmpty(category)) {
            summary.put(productKey(productAt, subProductAt, "category"), category);
        }

        return summary;
    }

    /**
     * Passes -1 as the subproduct index so the keys carry no subproducts level.
     */
    private Map<String, String> product(@NonNull Product product, int productAt) {
        return product(product, productAt, -1);
    }

    /**
     * Builds the receipt entries for one product or subproduct; keys are written only for
     * non-empty text, while sensitivity, quantity, unit quantity and unit price are always
     * present.
     */
    private Map<String, String> product(@NonNull Product product, int productAt, int subProductAt) {
        Map<String, String> summary = new HashMap<>();
        summary.put(productKey(productAt, subProductAt, "is_sensitive"), product.sensitive() ? "1" : "0");
        String shortDescription = value(product.description());
        String fuelType = product.fuelType();
        if (!isNullOrEmpty(fuelType)) {
            summary.put(productKey(productAt, subProductAt, "fuel_type"), fuelType);
        }
        if (!isNullOrEmpty(shortDescription)) {
            summary.put(productKey(productAt, subProductAt, "receipt_short_description"), shortDescription);
        }
        String upc = product.upc();
        if (!isNullOrEmpty(upc)) {
            summary.put(productKey(productAt, subProductAt, "upc"), upc);
        }
        String productNumber = value(product.productNumber());
        if (!isNullOrEmpty(productNumber)) {
            summary.put(productKey(productAt, subProductAt, "receipt_product_number"), productNumber);
        }
        FloatType totalPrice = product.totalPrice();
        // A null total price leaves purchased_price out.
        if (totalPrice != null) {
            summary.put(productKey(productAt, subProductAt, "purchased_price"), String.valueOf(TypeValueUtils.value(totalPrice)));
        }
        float fullPrice = product.fullPrice();
        // -1 is the marker for no regular price, so that value leaves regular_price out.
        if (fullPrice != -1f) {
            summary.put(productKey(productAt, subProductAt, "regular_price"), String.valueOf(fullPrice));
        }
        // Any exception while unwrapping the total is logged and only the discounted entry is
        // lost; the rest of the map is still built.
        try {
            // Flags a discount only when the full price exceeds the purchased price by more than
            // 0.001, so float noise on equal prices reads "false"; full 3.49 against total 2.99
            // gives 0.5 and "true", while a full price of -1 always gives "false".
            summary.put(productKey(productAt, subProductAt, "discounted"), String.valueOf((fullPrice - TypeValueUtils.value(totalPrice)) > 0.001));
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        String uom = value(product.unitOfMeasure());
        if (!isNullOrEmpty(uom)) {
            summary.put(productKey(productAt, subProductAt, "unit_of_measure"), uom);
        }
        // quantity and unit_quantity are both taken from product.quantity(), so the two entries
        // always carry the same value.
        summary.put(productKey(productAt, subProductAt, "quantity"), String.valueOf(value(product.quantity())));
        summary.put(productKey(productAt, subProductAt, "unit_quantity"), String.valueOf(value(product.quantity())));
        summary.put(productKey(productAt, subProductAt, "unit_price"), String.valueOf(value(product.unitPrice())));
        String brand = product.brand();
        if (!isNullOrEmpty(brand)) {
            summary.put(productKey(productAt, subProductAt, "brand"), brand);
        }
        String productName = product.productName();
        if (!isNullOrEmpty(productName)) {
            summary.put(productKey(productAt, subProductAt, "product_name"), productName);
        }
        String size = product.size();
        if (!isNullOrEmpty(size)) {
            summary.put(productKey(productAt, subProductAt, "size"), size);
        }
        String competitorRewardsGroup = product.competitorRewardsGroup();
        if (!isNullOrEmpty(competitorRewardsGroup)) {
            summary.put(productKey(productAt, subProductAt, "fetch_competitor_rewards_group"), competitorRewardsGroup);
        }
        String rewardsGroup = product.rewardsGroup();
        if (!isNullOrEmpty(rewardsGroup)) {
            summary.put(productKey(productAt, subProductAt, "fetch_rewards_group"), rewardsGroup);
        }

        String category = product.category();
        if (!isNullOrEmpty(category)) {
            summary.put(productKey(productAt, subProductAt, "category"), category);
        }

        // The two br_ entries come from separate category and brand fields and sit beside the
        // plain category and brand entries.
        String blinkReceiptCategory = product.blinkReceiptCategory();
        if (!isNullOrEmpty(blinkReceiptCategory)) {
            summary.put(productKey(productAt, subProductAt, "br_category"), blinkReceiptCategory);
        }

        String blinkReceiptBrand = product.blinkReceiptBrand();
        if (!isNullOrEmpty(blinkReceiptBrand)) {
            summary.put(productKey(productAt, subProductAt, "br_brand"), blinkReceiptBrand);
        }

        return summary;
    }

    /**
     * Builds the receipt summary in a fixed order: receipt-level fields, payments, products,
     * totals, store, merchant lookup, coupons, duplicates, qualified promotions, OCR candidates,
     * and finally the merchant detection results, which may overwrite earlier keys.
     */
    @NonNull
    public Map<String, String> summary() {
        // Insertion order is kept; a later put on an existing key changes its value but not its
        // position.
        Map<String, String> summary = new LinkedHashMap<>();
        ScanResults results = results();
        SummaryStats stats = stats();
        ScanOptions options = options();
        // The host app's version name, written as receipt[client_app_version] only when non-empty.
        String versionName = PackageUtils.versionName(context);
        String memberNumber = results.memberNumber();
        if (!isNullOrEmpty(memberNumber)) {
            summary.put(receiptKey("member_number"), memberNumber);
        }
        String longTransactionId = value(results.longTransactionId());
        if (!isNullOrEmpty(longTransactionId)) {
            summary.put(receiptKey("long_transaction_id"), longTransactionId);
        }
        if (!isNullOrEmpty(versionName)) {
            summary.put(receiptKey("client_app_version"), versionName);
        }
        String taxId = value(results.taxId());
        if (!isNullOrEmpty(taxId)) {
            summary.put(receiptKey("tax_id"), taxId);
        }
        Date receiptDateTime = results.receiptDateTime();
        if (receiptDateTime != null) {
            // The date is day first with a four-digit year; purchased_time reuses that date and
            // adds a literal T, the 24-hour time and a zone.
            String purchaseDate = DateUtils.dateToString("dd-MM-yyyy", receiptDateTime);
            if (!isNullOrEmpty(purchaseDate)) {
                summary.put(receiptKey("purchased_date"), purchaseDate);
            }
            String purchaseTime = DateUtils.dateToString("dd-MM-yyyy'T'HH:mm:ssZZZ", receiptDateTime);
            if (!isNullOrEmpty(purchaseTime)) {
                summary.put(receiptKey("purchased_time"), purchaseTime);
            }
        }

        // Read through the accessor so a null value can skip the entry.
        Boolean pvpCallSucceeded = pvpCallSucceeded();

        if (pvpCallSucceeded != null) {
            summary.put(receiptKey("pvp_call_succeeded"), String.valueOf(pvpCallSucceeded));
        }

        String clientUserId = BlinkReceiptSdk.clientUserId();

        // Always present; an unset client user id becomes "".
        summary.put(receiptKey("client_user_id"), !isNullOrEmpty(clientUserId) ? clientUserId : "");

        // On-device OCR records the configured scan type, otherwise the literal "user_api"; if
        // either lookup throws, the exception is logged and only scan_settings is missing.
        try {
            summary.put(receiptKey("scan_settings"), BlinkReceiptSdk.onDeviceOcr() ? BlinkReceiptSdk.scanType().type() : "user_api");
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        // The entries from here on are always present; barcode is "" and both coordinates are "0"
        // whatever the scan held.
        summary.put(receiptKey("is_fraudulent"), String.valueOf(fraudulent));
        summary.put(receiptKey("products_pending_lookup"), String.valueOf(productsPendingLookup()));
        summary.put(receiptKey("banner_id"), String.valueOf(bannerId));
        summary.put(receiptKey("barcode"), "");
        summary.put(receiptKey("latitude"), String.valueOf(0));
        summary.put(receiptKey("longitude"), String.valueOf(0));
        summary.put(receiptKey("country_code"), options.countryCode());
        summary.put(receiptKey("sum_prices_equal_subtotal"), String.valueOf(results.subtotalMatches()));

        String merchantSource = results.merchantSource();
        if (!isNullOrEmpty(merchantSource)) {
            summary.put(receiptKey("merchant_source"), merchantSource);
        }

        String storeLocationNumber = value(results.storeNumber());
        if (!isNullOrEmpty(storeLocationNumber)) {
            summary.put(receiptKey("store_location_number"), storeLocationNumber);
        }
        // The three timing entries appear together or not at all, depending on whether stats were
        // set.
        if (stats != null) {
            summary.put(receiptKey("ocr_speed"), Long.toString(stats.averageOcrTime()));
            summary.put(receiptKey("frame_count"), Integer.toString(stats.frameCount()));
            summary.put(receiptKey("session_length"), Long.toString(stats.duration()));
        }

        // Each payment i always gets receipt[payment][i][payment_price]; its method, card type and
        // card issuer follow only when non-empty.
        List<PaymentMethod> paymentMethods = results.paymentMethods();
        if (!isNullOrEmpty(paymentMethods)) {
            List<String> paymentMethodsArr = new ArrayList<>();
            for (int i = 0; i < paymentMethods.size(); ++i) {
                PaymentMethod paymentMethod = paymentMethods.get(i);
                summary.put(paymentKey(i, "payment_price"), String.valueOf(value(paymentMethod.amount())));
                String paymentMethodField = value(paymentMethod.paymentMethod());

                if (!isNullOrEmpty(paymentMethodField)) {
                    summary.put(paymentKey(i, "payment_method"), paymentMethodField);
                    // Method names are gathered in list order for the joined receipt-level entry.
                    paymentMethodsArr.add(paymentMethodField);
                }

                String cardTypeField = value(paymentMethod.cardType());

                if (!isNullOrEmpty(cardTypeField)) {
                    summary.put(paymentKey(i, "card_type"), cardTypeField);
                }

                String cardIssuerField = value(paymentMethod.cardIssuer());

                if (!isNullOrEmpty(cardIssuerField)) {
                    summary.put(paymentKey(i, "card_issuer"), cardIssuerField);
                }
            }

            // Payments ["Cash", "Visa"] give receipt[payment_method] = "Cash,Visa"; if no payment
            // had a method name, the entry is left out.
            if (!isNullOrEmpty(paymentMethodsArr)) {
                summary.put(receiptKey("payment_method"), TextUtils.join(",", paymentMethodsArr));
            }
        }

        // Called outside the check above because it handles a null or empty list itself; card_type
        // and card_issuer at receipt level therefore come from the same first payment that has
        // either one.
        PaymentMethod paymentWithCardInfo = findPaymentWithCardInfo(paymentMethods);

        if (paymentWithCardInfo != null) {
            String paymentWithCardInfoCardType = value(paymentWithCardInfo.cardType());

            if (!isNullOrEmpty(paymentWithCardInfoCardType)) {
                summary.put(receiptKey("card_type"), paymentWithCardInfoCardType);
            }

            String paymentWithCardInfoCardIssuer = value(paymentWithCardInfo.cardIssuer());

            if (!isNullOrEmpty(paymentWithCardInfoCardIssuer)) {
                summary.put(receiptKey("card_issuer"), paymentWithCardInfoCardIssuer);
            }
        }

        String cashierId = value(results.cashierId());
        if (!isNullOrEmpty(cashierId)) {
            summary.put(receiptKey("cashier_id"), cashierId);
        }
        String registerId = value(results.registerId());
        if (!isNullOrEmpty(registerId)) {
            summary.put(receiptKey("register_id"), registerId);
        }
        // Written only when the scan produced a non-empty value.
        String last4cc = value(results.last4cc());
        if (!isNullOrEmpty(last4cc)) {
            summary.put(receiptKey("last_4_cc"), last4cc);
        }

        // product_count is the full list size, nulls included, and each product keeps its list
        // position as its index, so a null at position 1 leaves a gap between products[0] and
        // products[2].
        List<Product> products = results.products();
        if (!isNullOrEmpty(products)) {
            summary.put(receiptKey("product_count"), String.valueOf(products.size()));
            for (int i = 0; i < products.size(); ++i) {
                Product product = products.get(i);
                if (product == null) continue;
                Map<String, String> currentProduct = product(product, i);
                if (!isNullOrEmpty(currentProduct)) {
                    summary.putAll(currentProduct);
                }
                // Subproducts are keyed under their parent's index i with their own position j.
                List<Product> subProducts = product.subProducts();
                if (!isNullOrEmpty(subProducts)) {
                    for (int j = 0; j < subProducts.size(); j++) {
                        Product sub = subProducts.get(j);
                        if (sub == null) continue;
                        Map<String, String> subProduct = product(sub, i, j);
                        if (!isNullOrEmpty(subProduct)) {
                            summary.putAll(subProduct);
                        }
                    }
                }
            }
        }
        // A null subtotal is left out rather than written as zero.
        FloatType subtotal = results.subtotal();
        if (subtotal != null) {
            summary.put(receiptKey("subtotal"), String.valueOf(TypeValueUtils.value(subtotal)));
        }
        // Taxes are always written, with whatever value the unwrap helper yields when none was
        // read.
        float taxes = value(results.taxes());
        summary.put(receiptKey("taxes"), String.valueOf(taxes));
        String transactionId = value(results.transactionId());
        if (!isNullOrEmpty(transactionId)) {
            summary.put(receiptKey("transaction_id"), transactionId);
        }

        // The same merchant name goes under both the receipt and the store prefix.
        String merchantName = value(results.merchantName());
        if (!isNullOrEmpty(merchantName)) {
            summary.put(receiptKey("merchant_name"), merchantName);
            summary.put(storeKey("merchant_name"), merchantName);
        }

        // The receipt id and SDK version are always written.
        summary.put(receiptKey("blink_receipt_id"), results.blinkReceiptId());
        summary.put(receiptKey("sdk_version"), BlinkReceiptSdk.versionName(context));
        FloatType total = results.total();
        if (total != null) {
            summary.put(receiptKey("total"), String.valueOf(TypeValueUtils.value(total)));
        }
        // Address, city, state, zip and phone are each written under both a store and a receipt
        // key; the country is written only under the store key.
        String storeAddress = value(results.storeAddress());
        if (!isNullOrEmpty(storeAddress)) {
            summary.put(storeKey("store_address"), storeAddress);
            summary.put(receiptKey("address"), storeAddress);
        }
        String storeCity = value(results.storeCity());
        if (!isNullOrEmpty(storeCity)) {
            summary.put(storeKey("store_city"), storeCity);
            summary.put(receiptKey("city"), storeCity);
        }
        String storeState = value(results.storeState());
        if (!isNullOrEmpty(storeState)) {
            summary.put(storeKey("store_state"), storeState);
            summary.put(receiptKey("state"), storeState);
        }
        String storeZip = value(results.storeZip());
        if (!isNullOrEmpty(storeZip)) {
            summary.put(storeKey("store_zip_code"), storeZip);
            summary.put(receiptKey("zip_code"), storeZip);
        }
        String storeCountry = value(results.storeCountry());
        if (!isNullOrEmpty(storeCountry)) {
            summary.put(storeKey("store_country"), storeCountry);
        }
        String storePhone = value(results.storePhone());
        if (!isNullOrEmpty(storePhone)) {
            summary.put(storeKey("store_phone_number"), storePhone);
            summary.put(receiptKey("phone_number"), storePhone);
        }
        // Store coordinates are always "0" and store_types is always "".
        summary.put(storeKey("store_latitude"), String.valueOf(0));
        summary.put(storeKey("store_longitude"), String.valueOf(0));

        summary.put(storeKey("store_types"), "");

        // The whole merchant block is written only when a lookup winner was set.
        if (merchant != null) {
            MerchantAddress merchantAddress = merchant.getAddress();

            // A missing address object and an empty formatted address both leave
            // merchant_location_lookup out.
            String address = merchantAddress != null ? merchantAddress.toFormattedAddress() : null;

            if (!isNullOrEmpty(address)) {
                summary.put(merchantKey("merchant_location_lookup"), address);
            }
            summary.put(merchantKey("blink_receipt_id"), results.blinkReceiptId());

            // The source is recorded by its enum constant name.
            String source = merchant.getSource().name();
            if (!isNullOrEmpty(source)) {
                summary.put(merchantKey("source"), source);
            }

            if (!isNullOrEmpty(merchant.getGooglePlaceId())) {
                summary.put(merchantKey("google_place_id"), merchant.getGooglePlaceId());
            }

            if (!isNullOrEmpty(merchant.getName())) {
                summary.put(merchantKey("merchant_name"), merchant.getName());
            }

            if (!isNullOrEmpty(merchant.getYelpId())) {
                summary.put(merchantKey("yelp_place_id"), merchant.getYelpId());
            }

            // Always "true" whenever a merchant is present; there is no path here that writes
            // "false".
            summary.put(merchantKey("merchant_accepted"), String.valueOf(Boolean.TRUE));
            summary.put(merchantKey("confidence"), String.valueOf(merchant.getConfidence()));
        }

        // Written in both cases, so consumers can tell a missing lookup from an absent key.
        summary.put(merchantKey("got_results"), Boolean.toString(merchant != null));

        // For each coupon, amount and related product index are always written, while SKU,
        // description and type appear only when present.
        List<Coupon> coupons = results.coupons();
        if (!isNullOrEmpty(coupons)) {
            for (int i = 0; i < coupons.size(); ++i) {
                Coupon coupon = coupons.get(i);
                String couponSku = value(coupon.sku());
                if (!isNullOrEmpty(couponSku)) {
                    summary.put(couponKey(i, "coupon_sku"), couponSku);
                }
                String couponDescription = value(coupon.description());
                if (!isNullOrEmpty(couponDescription)) {
                    summary.put(couponKey(i, "coupon_description"), couponDescription);
                }
                summary.put(couponKey(i, "coupon_amount"), String.valueOf(coupon.amount()));
                summary.put(couponKey(i, "product_index"), String.valueOf(coupon.relatedProductIndex()));
                CouponType couponType = coupon.type();
                if (couponType != null) {
                    summary.put(couponKey(i, "coupon_type"), couponType.toString());
                }
            }
        }

        List<String> duplicates = duplicates();

        // Both conditions are needed: detection must be enabled in the options and at least one id
        // must be set; empty ids are skipped but keep their index, leaving gaps.
        if (options.detectDuplicates() && !isNullOrEmpty(duplicates)) {
            for (int i = 0; i < duplicates.size(); i++) {
                String duplicate = duplicates.get(i);
                if (!isNullOrEmpty(duplicate)) {
                    summary.put(String.format(Locale.US, "duplicate_blink_receipt_ids[%d]", i), duplicate);
                }
            }
        }

        // Comes from this model's setter, not from the scan results used by eReceipt().
        List<Promotion> qualifiedPromotions = qualifiedPromotions();

        if (!isNullOrEmpty(qualifiedPromotions)) {
            for (int i = 0; i < qualifiedPromotions.size(); ++i) {
                Promotion promotion = qualifiedPromotions.get(i);

                if (promotion == null) {
                    continue;
                }

                String slug = promotion.slug();

                if (!isNullOrEmpty(slug)) {
                    summary.put(qualifiedPromotionKey(i, "slug"), slug);
                }

                // Converting the reward to float can lose precision; any exception is logged and
                // only total_reward_value is skipped for that promotion.
                try {
                    BigDecimal rewardDecimal = promotion.reward();

                    if (rewardDecimal != null) {
                        summary.put(qualifiedPromotionKey(i, "total_reward_value"), String.valueOf(rewardDecimal.floatValue()));
                    }
                } catch (Exception e) {
                    LogcatManager.event().exception(() -> e);
                }

                List<List<String>> qualifications = promotion.qualifications();

                if (!isNullOrEmpty(qualifications)) {
                    for (int j = 0; j < qualifications.size(); ++j) {
                        List<String> qualification = qualifications.get(j);

                        if (!isNullOrEmpty(qualification)) {
                            // The helper key gets "[%d]" appended and is formatted again, so
                            // promotion 0, qualification 1 gives
                            // "qualified_promotions[0][qualifications][1]"; its items are joined
                            // with commas.
                            summary.put(String.format(Locale.US, qualifiedPromotionKey(i, "qualifications") + "[%d]", j), TextUtils.join(",", qualification));
                        }
                    }
                }
            }
        }

        // Each OCR product can yield up to three candidate product numbers (rpn_1 to rpn_3) and
        // three descriptions (rsd_1 to rsd_3); each group of three entries appears only when its
        // text is non-empty.
        List<OcrProduct> ocrProducts = ocrProducts();

        if (!isNullOrEmpty(ocrProducts)) {
            for (int i = 0; i < ocrProducts.size(); ++i) {
                OcrProduct ocrProduct = ocrProducts.get(i);
                if (ocrProduct == null) continue;

                if (!isNullOrEmpty(ocrProduct.sku)) {
                    summary.put(ocrsKey(i, "rpn_1"), ocrProduct.sku);
                    summary.put(ocrsKey(i, "rpn_1_count"), String.valueOf(ocrProduct.count));
                    summary.put(ocrsKey(i, "rpn_1_confidence"), String.valueOf(ocrProduct.skuConfidence));
                }
                if (!isNullOrEmpty(ocrProduct.sku2)) {
                    summary.put(ocrsKey(i, "rpn_2"), ocrProduct.sku2);
                    summary.put(ocrsKey(i, "rpn_2_count"), String.valueOf(ocrProduct.count2));
                    summary.put(ocrsKey(i, "rpn_2_confidence"), String.valueOf(ocrProduct.skuConfidence2));
                }
                if (!isNullOrEmpty(ocrProduct.sku3)) {
                    summary.put(ocrsKey(i, "rpn_3"), ocrProduct.sku3);
                    summary.put(ocrsKey(i, "rpn_3_count"), String.valueOf(ocrProduct.count3));
                    summary.put(ocrsKey(i, "rpn_3_confidence"), String.valueOf(ocrProduct.skuConfidence3));
                }
                if (!isNullOrEmpty(ocrProduct.description)) {
                    summary.put(ocrsKey(i, "rsd_1"), ocrProduct.description);
                    summary.put(ocrsKey(i, "rsd_1_confidence"), String.valueOf(ocrProduct.descriptionConfidence));
                    summary.put(ocrsKey(i, "rsd_1_count"), String.valueOf(ocrProduct.descriptionCount));
                }
                if (!isNullOrEmpty(ocrProduct.description2)) {
                    summary.put(ocrsKey(i, "rsd_2"), ocrProduct.description2);
                    summary.put(ocrsKey(i, "rsd_2_confidence"), String.valueOf(ocrProduct.descriptionConfidence2));
                    summary.put(ocrsKey(i, "rsd_2_count"), String.valueOf(ocrProduct.descriptionCount2));
                }
                if (!isNullOrEmpty(ocrProduct.description3)) {
                    summary.put(ocrsKey(i, "rsd_3"), ocrProduct.description3);
                    summary.put(ocrsKey(i, "rsd_3_confidence"), String.valueOf(ocrProduct.descriptionConfidence3));
                    summary.put(ocrsKey(i, "rsd_3_count"), String.valueOf(ocrProduct.descriptionCount3));
                }
                if (!isNullOrEmpty(ocrProduct.fuzzyRpn)) {
                    summary.put(ocrsKey(i, "fuzzy_search_rpn"), ocrProduct.fuzzyRpn);
                }
                // saved_rpn prefers the fuzzy match, then the first candidate, then "": an empty
                // fuzzy value with sku "123" saves "123", and the entry is always present.
                String savedRpn = !isNullOrEmpty(ocrProduct.fuzzyRpn) ? ocrProduct.fuzzyRpn : ocrProduct.sku;
                summary.put(ocrsKey(i, "saved_rpn"), isNullOrEmpty(savedRpn) ? "" : savedRpn);

                if (!isNullOrEmpty(ocrProduct.fuzzyRsd)) {
                    summary.put(ocrsKey(i, "fuzzy_search_rsd"), ocrProduct.fuzzyRsd);
                }
                // saved_rsd follows the same order for descriptions: fuzzy match, then first
                // description, then "".
                String savedRsd = !isNullOrEmpty(ocrProduct.fuzzyRsd) ? ocrProduct.fuzzyRsd : ocrProduct.description;
                summary.put(ocrsKey(i, "saved_rsd"), isNullOrEmpty(savedRsd) ? "" : savedRsd);
            }
        }

        // Runs last so that detection results take precedence over any identically named key
        // written above.
        if (!isNullOrEmpty(merchantDetectionResults)) {
            summary.putAll(merchantDetectionResults);
        }

        return summary;
    }

    /**
     * Builds the e-receipt map: receipt-level values go under e_receipt[...], products under
     * products[...], and qualified promotions come from results.qualified(), not from this model's
     * own list.
     */
    @NonNull
    public Map<String, String> eReceipt() {
        Map<String, String> summary = new LinkedHashMap<>();
        // Always written as "true", first in the map.
        summary.put(eReceiptKey("save_ereceipt"), Boolean.toString(true));
        Date receiptDateTime = results.receiptDateTime();
        summary.put(eReceiptKey("country_code"), options.countryCode());
        if (receiptDateTime != null) {
            String purchaseDate = DateUtils.dateToString("dd-MM-yyyy", receiptDateTime);
            if (!isNullOrEmpty(purchaseDate)) {
                summary.put(eReceiptKey("purchased_date"), purchaseDate);
            }
            String purchaseTime = DateUtils.dateToString("dd-MM-yyyy'T'HH:mm:ssZZZ", receiptDateTime);
            if (!isNullOrEmpty(purchaseTime)) {
                summary.put(eReceiptKey("purchased_time"), purchaseTime);
            }
        }

        // The string fields from here on are written as "" when absent, so each of these keys is
        // present in every e-receipt map.
        String shippingAddress = results.eReceiptShippingAddress();
        summary.put(eReceiptKey("shipping_address"), isNullOrEmpty(shippingAddress) ? "" : shippingAddress);

        String emailId = results.eReceiptEmailId();
        summary.put(eReceiptKey("email_id"), isNullOrEmpty(emailId) ? "" : emailId);

        String provider = results.eReceiptEmailProvider();
        summary.put(eReceiptKey("email_provider"), isNullOrEmpty(provider) ? "" : provider);

        String orderNumber = results.eReceiptOrderNumber();
        summary.put(eReceiptKey("order_number"), isNullOrEmpty(orderNumber) ? "" : orderNumber);

        // A null purchase type gives "", the same as the other absent strings.
        StringType purchaseTypeField = results.purchaseType();
        if (purchaseTypeField != null) {
            summary.put(eReceiptKey("purchase_type"), value(purchaseTypeField));
        } else {
            summary.put(eReceiptKey("purchase_type"), "");
        }

        boolean authenticated = results.eReceiptAuthenticated();
        summary.put(eReceiptKey("authenticated"), Boolean.toString(authenticated));

        String fulfilledBy = results.eReceiptFulfilledBy();
        summary.put(eReceiptKey("fulfilled_by"), isNullOrEmpty(fulfilledBy) ? "" : fulfilledBy);

        String subMerchant = results.eReceiptSubMerchant();
        summary.put(eReceiptKey("sub_merchant"), isNullOrEmpty(subMerchant) ? "" : subMerchant);

        String posSystem = results.eReceiptPOSSystem();
        summary.put(eReceiptKey("pos_system"), isNullOrEmpty(posSystem) ? "" : posSystem);

        List<Product> products;

        // When shipments exist, their products replace results.products() entirely and are
        // flattened in shipment order; indexes run on across shipments, so 2 and 3 products give
        // indexes 0 to 4.
        List<Shipment> shipments = results.shipments();

        if (!isNullOrEmpty(shipments)) {
            products = CollectionUtils.newArrayList();

            for (Shipment shipment : shipments) {
                List<Product> shipmentProducts = shipment.products();

                if (!isNullOrEmpty(shipmentProducts)) {
                    products.addAll(shipmentProducts);
                }
            }
        } else {
            products = results.products();
        }

        if (!isNullOrEmpty(products)) {
            // Counts the list used for the loop, nulls included; null entries are skipped but keep
            // their position as index.
            summary.put(eReceiptKey("product_count"), String.valueOf(products.size()));
            for (int i = 0; i < products.size(); ++i) {
                Product product = products.get(i);
                if (product == null) continue;
                Map<String, String> currentProduct = eProduct(product, i);
                if (!isNullOrEmpty(currentProduct)) {
                    summary.putAll(currentProduct);
                }
                List<Product> subProducts = product.subProducts();
                if (!isNullOrEmpty(subProducts)) {
                    for (int j = 0; j < subProducts.size(); j++) {
                        Product sub = subProducts.get(j);
                        if (sub == null) continue;
                        Map<String, String> subProduct = eProduct(sub, i, j);
                        if (!isNullOrEmpty(subProduct)) {
                            summary.putAll(subProduct);
                        }
                    }
                }
            }
        }
        FloatType subtotal = results.subtotal();
        if (subtotal != null) {
            summary.put(eReceiptKey("subtotal"), String.valueOf(TypeValueUtils.value(subtotal)));
        }
        float taxes = value(results.taxes());
        // The key here is "tax", unlike the "taxes" key in summary().
        summary.put(eReceiptKey("tax"), String.valueOf(taxes));

        String merchantName = value(results.merchantName());
        if (!isNullOrEmpty(merchantName)) {
            summary.put(eReceiptKey("merchant_name"), merchantName);
        }
        summary.put(eReceiptKey("blink_receipt_id"), results.blinkReceiptId());
        summary.put(eReceiptKey("sdk_version"), BlinkReceiptSdk.versionName(context));
        FloatType total = results.total();
        if (total != null) {
            summary.put(eReceiptKey("total"), String.valueOf(TypeValueUtils.value(total)));
        }
        // Scan results supply the promotions here; the qualifiedPromotions setter has no effect on
        // this map.
        List<Promotion> qualified = results.qualified();

        if (!isNullOrEmpty(qualified)) {
            for (int i = 0; i < qualified.size(); ++i) {
                Promotion promotion = qualified.get(i);

                if (promotion == null) continue;

                String slug = promotion.slug();

                if (!isNullOrEmpty(slug)) {
                    summary.put(qualifiedPromotionKey(i, "slug"), slug);
                }

                BigDecimal reward = promotion.reward();

                if (reward != null) {
                    summary.put(qualifiedPromotionKey(i, "total_reward_value"), Float.toString(reward.floatValue()));
                }

                List<List<String>> qualifications = promotion.qualifications();

                if (!isNullOrEmpty(qualifications)) {
                    for (int j = 0; j < qualifications.size(); j++) {
                        List<String> qualification = qualifications.get(j);

                        if (isNullOrEmpty(qualification)) continue;

                        // Joins the items with commas and no spaces, so ["a", "b"] becomes "a,b",
                        // the same text TextUtils.join gives in summary().
                        StringBuilder sb = new StringBuilder();
                        for (int k = 0; k < qualification.size(); k++) {
                            if (k != 0) {
                                sb.append(",");
                            }

                            sb.append(qualification.get(k));
                        }

                        // Empty qualifications are skipped and keep their index j, so keys can
                        // have gaps.
                        summary.put(qualificationsKey(i, j), sb.toString());
                    }
                }
            }
        }

        String emailSubject = results.eReceiptEmailSubject();

        if (!isNullOrEmpty(emailSubject)) {
            summary.put(eReceiptKey("subject"), emailSubject);
        }

        String currencyCode = results.currencyCode();

        if (!isNullOrEmpty(currencyCode)) {
            summary.put(eReceiptKey("currency_code"), currencyCode);
        }

        // Always written, using the float's own string form.
        summary.put(eReceiptKey("shipping_costs"), Float.toString(results.eReceiptShippingCosts()));

        return summary;
    }

    /**
     * Every field, including context, options and results, is rendered by its own toString.
     */
    @Override
    public String toString() {
        return "SummaryModel{" +
                "stats=" + stats +
                ", merchant=" + merchant +
                ", duplicates=" + duplicates +
                ", qualifiedPromotions=" + qualifiedPromotions +
                ", ocrProducts=" + ocrProducts +
                ", productsPendingLookup=" + productsPendingLookup +
                ", phoneMerchant=" + phoneMerchant +
                ", pvpCallSucceeded=" + pvpCallSucceeded +
                ", backupPhoneMerchant=" + backupPhoneMerchant +
                ", taxIdRetailerMatch=" + taxIdRetailerMatch +
                ", bannerId=" + bannerId +
                ", context=" + context +
                ", options=" + options +
                ", results=" + results +
                ", fraudulent=" + fraudulent +
                ", merchantDetectionResults=" + merchantDetectionResults +
                '}';
    }
}
