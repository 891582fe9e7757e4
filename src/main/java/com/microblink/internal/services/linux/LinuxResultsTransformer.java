/*
 * Converts a parsed recognition reply into an OcrResult. A failed reply yields a blank OcrResult;
 * otherwise each value is copied by one of a few rules: StringType values become a value plus its
 * confidence via TypeValueUtils, FloatType totals are taken only when PricingUtils.valid accepts
 * them, plain strings are mostly taken only when non-empty, and lists are mapped element by
 * element by dedicated mappers into arrays. Fields without a usable source keep OcrResult's
 * defaults. The class holds no state, so one instance can serve any number of calls.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;

import com.microblink.OcrResult;
import com.microblink.core.FloatType;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrPaymentMethod;
import com.microblink.internal.OcrPhone;
import com.microblink.internal.OcrProduct;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mapper parameters are output first, input second: an OcrResult is produced from a
 * LinuxResponse.
 */
public final class LinuxResultsTransformer implements Mapper<OcrResult, LinuxResponse> {

    public LinuxResultsTransformer() {
    }

    /**
     * Never returns null; each call builds a fresh OcrResult and fresh element mappers, so nothing
     * carries over between replies.
     */
    @NonNull
    @Override
    public OcrResult transform(@NonNull final LinuxResponse response) {

        // Check for successful requests only
        if (!response.success() || !StringUtils.isNullOrEmpty(response.error())) {

            // Return basic result
            LogcatManager.event().debug(() -> "linux response was not successful!");
            // Reached when success is false or error is non-empty; checking both rejects a reply
            // that carries an error text even if its flag was left true, and the EMPTY reply,
            // whose flag starts false, ends here too.
            return new OcrResult();
        }

        // Initialize ocr result
        OcrResult result = new OcrResult();

        // The reply gives no confidence for this plain string, so 100 is assigned when a value is
        // present; null or empty leaves both OcrResult fields at their defaults.
        String paymentTerminalId = response.paymentTerminalId();
        if (!StringUtils.isNullOrEmpty(paymentTerminalId)) {
            result.paymentTerminalId = paymentTerminalId;
            result.paymentTerminalIdConfidence = 100.0f;
        }

        String paymentTransactionId = response.paymentTransactionId();
        if (!StringUtils.isNullOrEmpty(paymentTransactionId)) {
            result.paymentTransactionId = paymentTransactionId;
            result.paymentTransactionIdConfidence = 100.0f;
        }

        // Unlike the ids above, these four are copied with no emptiness check, so null and empty
        // strings pass through as they are.
        result.merchantLogo = response.merchantLogo();
        result.merchantCsv = response.merchantCsv();  // may be null
        result.merchantSource = response.merchantSource();
        result.merchantMatchName = response.merchantName();

        // Time string type
        {
            // Each StringType block follows this shape: a null type leaves the value and its
            // confidence untouched, otherwise both are read out through TypeValueUtils.
            StringType type = response.time();
            if (type != null) {
                result.time = TypeValueUtils.value(type);
                result.timeConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Long transaction string type
        {
            StringType type = response.longTransactionId();
            if (type != null) {
                result.longTransactionId = TypeValueUtils.value(type);
                result.longTransactionIdConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Date string type
        {
            StringType type = response.date();
            if (type != null) {
                result.date = TypeValueUtils.value(type);
                result.dateConfidence = TypeValueUtils.confidence(type);
            }
        }

        // SubTotal pricing type
        {
            // Pricing values pass through PricingUtils.valid instead of a null check; when it
            // rejects the subtotal, subTotal and subTotalConfidence keep their defaults. Total and
            // taxes below follow the same rule.
            FloatType type = response.subtotal();
            if (PricingUtils.valid(type)) {
                result.subTotal = TypeValueUtils.value(type);
                result.subTotalConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Total pricing type
        {
            FloatType type = response.total();
            if (PricingUtils.valid(type)) {
                result.total = TypeValueUtils.value(type);
                result.totalConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Taxes pricing type
        {
            FloatType type = response.taxes();
            if (PricingUtils.valid(type)) {
                result.taxes = TypeValueUtils.value(type);
                result.taxesConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Cashier string type
        {
            StringType type = response.cashier();
            if (type != null) {
                result.cashier = TypeValueUtils.value(type);
                result.cashierConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Transaction string type
        {
            StringType type = response.transaction();
            if (type != null) {
                result.transaction = TypeValueUtils.value(type);
                result.transactionConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Register string type
        {
            StringType type = response.register();
            if (type != null) {
                result.register = TypeValueUtils.value(type);
                result.registerConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Tax id string type
        {
            StringType type = response.taxId();
            if (type != null) {
                result.taxId = TypeValueUtils.value(type);
                result.taxIdConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Store string type
        {
            StringType type = response.store();
            if (type != null) {
                result.store = TypeValueUtils.value(type);
                result.storeConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Product
        {
            // A null or empty list leaves result.products unset rather than an empty array. Null
            // elements are dropped, so the array can be shorter than the list: [a, null, b] gives
            // two products, in list order.
            List<Product> products = response.products();
            if (!CollectionUtils.isNullOrEmpty(products)) {

                // Initialize lists
                List<OcrProduct> ocrProducts = new ArrayList<>();

                // Mappers
                Mapper<OcrProduct, Product> productToOcrProductMapper = new LinuxProductMapper();

                // Loop the products
                for (Product product : products) {

                    // Checkup product
                    if (product != null) {

                        // Add to list
                        ocrProducts.add(productToOcrProductMapper.transform(product));
                    }
                }

                // Assign
                result.products = ocrProducts.toArray(new OcrProduct[0]);
            }
        }

        // PaymentMethod
        {
            // Built the same way as products, with LinuxPaymentMapper turning each non-null
            // PaymentMethod into an OcrPaymentMethod.
            List<PaymentMethod> paymentMethods = response.paymentMethods();
            if (!CollectionUtils.isNullOrEmpty(paymentMethods)) {

                // Initialize lists
                List<OcrPaymentMethod> ocrPaymentMethods = new ArrayList<>();

                // Mappers
                Mapper<OcrPaymentMethod, PaymentMethod> paymentMethodToOcrPaymentMethodMapper = new LinuxPaymentMapper();

                // Loop payment methods
                for (PaymentMethod paymentMethod : paymentMethods) {

                    // Checkup payment method
                    if (paymentMethod != null) {

                        // Add to list
                        ocrPaymentMethods.add(paymentMethodToOcrPaymentMethodMapper.transform(paymentMethod));
                    }
                }

                // Assign
                result.paymentMethods = ocrPaymentMethods.toArray(new OcrPaymentMethod[0]);
            }
        }

        // Phones
        {
            // Each non-null StringType phone is mapped by LinuxPhoneMapper; a null or empty list
            // leaves result.phones unset.
            List<StringType> phones = response.phones();
            if (!CollectionUtils.isNullOrEmpty(phones)) {

                // Initialize lists
                List<OcrPhone> ocrPhones = new ArrayList<>();

                // Mappers
                Mapper<OcrPhone, StringType> stringTypeToOcrPhoneMapper = new LinuxPhoneMapper();

                // Loop the phones
                for (StringType phone : phones) {

                    // Checkup phone
                    if (phone != null) {

                        // Add to list
                        ocrPhones.add(stringTypeToOcrPhoneMapper.transform(phone));
                    }
                }

                // Assign
                result.phones = ocrPhones.toArray(new OcrPhone[0]);
            }
        }

        // Discounts
        {
            // Discounts follow the same rule through LinuxDiscountMapper.
            List<Discount> discounts = response.discounts();
            if (!CollectionUtils.isNullOrEmpty(discounts)) {

                // Initialize lists
                List<OcrDiscount> ocrDiscounts = new ArrayList<>();

                // Mappers
                Mapper<OcrDiscount, Discount> discountToOcrDiscountMapper = new LinuxDiscountMapper();

                // Loop the discount
                for (Discount discount : discounts) {

                    // Checkup discount
                    if (discount != null) {

                        // Add to list
                        ocrDiscounts.add(discountToOcrDiscountMapper.transform(discount));
                    }
                }

                // Assign
                result.discounts = ocrDiscounts.toArray(new OcrDiscount[0]);
            }
        }

        // Raw text values
        result.rawResults = response.rawText();

        // Store street string type
        {
            // The four store address parts land in OcrResult fields named street, city, state and
            // zip, without the store prefix.
            StringType type = response.storeStreet();
            if (type != null) {
                result.street = TypeValueUtils.value(type);
                result.streetConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Store city string type
        {
            StringType type = response.storeCity();
            if (type != null) {
                result.city = TypeValueUtils.value(type);
                result.cityConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Store state string type
        {
            StringType type = response.storeState();
            if (type != null) {
                result.state = TypeValueUtils.value(type);
                result.stateConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Store zip string type
        {
            StringType type = response.storeZip();
            if (type != null) {
                result.zip = TypeValueUtils.value(type);
                result.zipConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Last 4 digits string type
        {
            // Maps the reply's last4cc into last4Digits with its confidence.
            StringType type = response.last4cc();
            if (type != null) {
                result.last4Digits = TypeValueUtils.value(type);
                result.last4DigitsConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Subtotal matches
        result.subtotalMatches = response.subtotalMatches() ? "YES" : null;

        // Merchant guess
        {
            // Like the payment ids, a non-empty guess gets a fixed confidence of 100; null or
            // empty leaves the guess unset.
            String merchantGuess = response.merchantMatchGuess();
            if (!StringUtils.isNullOrEmpty(merchantGuess)) {
                result.merchantMatchGuess = merchantGuess;
                result.merchantMatchGuessConfidence = 100.0f;
            }
        }

        // Data extraction
        result.charactersTotal = 0;
        // Both totals are set to zero instead of being derived from the reply; only ocrConfidence
        // is taken from it, and that is 0 when the key was missing.
        result.confidenceTotal = 0.0f;
        result.ocrConfidence = response.ocrConfidence();

        // Is loyalty program
        result.loyaltyProgram = response.loyaltyProgram();

        // Channel string type
        {
            // Channel keeps the StringType rule: a null type leaves channel and channelConfidence
            // at their defaults.
            StringType type = response.channel();
            if (type != null) {
                result.channel = TypeValueUtils.value(type);
                result.channelConfidence = TypeValueUtils.confidence(type);
            }
        }

        // Combined raw text
        {
            // From here on the raw texts and member number are copied only when non-empty, so an
            // empty string from the server leaves the OcrResult default in place.
            String combinedRawText = response.combinedRawText();
            if (!StringUtils.isNullOrEmpty(combinedRawText)) {
                result.combinedRaw = combinedRawText;
            }
        }

        // Member number
        {
            String memberNumber = response.memberNumber();
            if (!StringUtils.isNullOrEmpty(memberNumber)) {
                result.memberNumber = memberNumber;
            }
        }

        // Raw basket
        {
            String rawBasket = response.rawBasket();
            if (!StringUtils.isNullOrEmpty(rawBasket)) {
                result.rawBasket = rawBasket;
            }
        }

        // Trip header
        {
            // Header and footer follow the non-empty rule, while rawResults above takes rawText as
            // it is, even when null or empty.
            String rawTripHeader = response.rawTripHeader();
            if (!StringUtils.isNullOrEmpty(rawTripHeader)) {
                result.rawTripHeader = rawTripHeader;
            }
        }

        // Cashback
        {
            // The null check must come before floatValue(), which would throw a
            // NullPointerException on a missing cashback; after that PricingUtils.valid decides
            // whether the amount is kept.
            Float cashback = response.cashback();
            if (cashback != null && PricingUtils.valid(cashback.floatValue())) {
                result.cashback = cashback;
            }
        }

        // Raw footer
        {
            String rawTripFooter = response.rawTripFooter();
            if (!StringUtils.isNullOrEmpty(rawTripFooter)) {
                result.rawTripFooter = rawTripFooter;
            }
        }

        // Both flags are copied unconditionally, so a missing key sets false.
        result.duplicate = response.duplicate();
        result.fraudulent = response.fraudulent();

        // Duplicate blinkReceiptIds
        {
            List<String> duplicatesBlinkReceiptIds = response.duplicateBlinkReceiptIds();
            // A null or empty list leaves the OcrResult field untouched; otherwise the reply's
            // list is assigned as it is.
            if (!CollectionUtils.isNullOrEmpty(duplicatesBlinkReceiptIds)) {
                result.duplicateBlinkReceiptIds = duplicatesBlinkReceiptIds;
            }
        }

        // Return mapped results
        return result;
    }
}
