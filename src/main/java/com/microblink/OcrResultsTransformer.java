/*
 * Copies one OCR recognition result onto a Receipt field by field, with the Receipt as the only
 * shared state and transform as the single entry point. Each value travels with its confidence and
 * is written only when present: a non-empty string, a PricingUtils-valid amount, a non-null array
 * or object, or a number other than -1. Absent fields keep what the receipt already held. The
 * clearReceipt flag decides whether the product, discount and payment lists restart empty or
 * accumulate over repeated calls on one receipt.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.microblink.core.DateTime;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrDateTransformer;
import com.microblink.internal.OcrDiscount;
import com.microblink.internal.OcrDiscountMapper;
import com.microblink.internal.OcrPaymentMethod;
import com.microblink.internal.OcrPaymentMethodMapper;
import com.microblink.internal.OcrPhone;
import com.microblink.internal.OcrPhoneMapper;
import com.microblink.internal.OcrProduct;

import java.util.List;

final class OcrResultsTransformer {
    @NonNull
    private final Receipt receipt;
    /**
     * When true (the one-argument constructor's default), each transform call first empties the
     * receipt's products, discounts and payments. When false, each call adds to them, so one
     * receipt can gather several results.
     */
    private final boolean clearReceipt;


    /**
     * Confidence given to the fallback channel below when the result flags a quick-service
     * restaurant but names no channel.
     */
    @VisibleForTesting
    final static public float QUICK_SERVICE_CHANNEL_CONFIDENCE = 1.0f;
    @VisibleForTesting
    final static public String QUICK_SERVICE_CHANNEL = "Quick Service";

    OcrResultsTransformer(@NonNull final Receipt receipt) {
        this(receipt, true);
    }

    OcrResultsTransformer(@NonNull final Receipt receipt, final boolean clearReceipt) {
        this.receipt = receipt;
        this.clearReceipt = clearReceipt;
    }

    /**
     * Writes ocrResult onto the receipt in place and returns nothing, so it can be called again on
     * the same receipt. Only the three list sections depend on clearReceipt. Scalar fields are
     * overwritten by any present value and otherwise left alone.
     */
    public void transform(@NonNull final OcrResult ocrResult) {
        if (clearReceipt) {
            this.receipt.clearOcrProducts();
        }
        final OcrProduct[] products = ocrResult.products;
        if (products != null) {
            // Null entries in the product array are skipped one at a time, rather than rejecting
            // the whole array.
            for (OcrProduct product : products) {
                if (product != null) {
                    this.receipt.addOcrProduct(product);
                }
            }
        }
        // Sorting runs even when nothing was added, so products merged from several calls end up
        // ordered by line number rather than by arrival.
        this.receipt.sortProductsByLineNumber();

        if (clearReceipt) {
            this.receipt.clearDiscounts();
        }

        final OcrDiscount[] discounts = ocrResult.discounts;
        if (discounts != null) {
            final List<OcrDiscount> items = new OcrDiscountMapper().transform(discounts);
            // An empty mapping leaves the receipt's discounts untouched. When clearReceipt is
            // false, this keeps the discounts from earlier calls.
            if (!CollectionUtils.isNullOrEmpty(items)) {
                this.receipt.discounts(items);
            }
        }
        this.receipt.sortCouponsByLineNumber();

        // OcrDateTransformer builds the purchase date from the whole result. A null means no
        // usable date, and the receipt keeps any earlier one.
        final DateTime date = new OcrDateTransformer().transform(ocrResult);
        if (date != null) {
            this.receipt.purchaseDateTime(date);
        }

        // Unlike its neighbours, this field is written without a presence check, so each call
        // overwrites it even when the result holds only its default value.
        this.receipt.instacartShopper(ocrResult.instacartShopper);

        // Each amount must pass PricingUtils.valid before it is paired with its confidence. A
        // rejected amount leaves the receipt's previous tip, total, subtotal or taxes in place.
        if (PricingUtils.valid(ocrResult.tip)) {
            this.receipt.tip(TypeValueUtils.valueOf(ocrResult.tip, ocrResult.tipConfidence));
        }
        if (PricingUtils.valid(ocrResult.total)) {
            this.receipt.total(TypeValueUtils.valueOf(ocrResult.total, ocrResult.totalConfidence));
        }
        if (PricingUtils.valid(ocrResult.subTotal)) {
            this.receipt.subTotal(TypeValueUtils.valueOf(ocrResult.subTotal, ocrResult.subTotalConfidence));
        }
        if (PricingUtils.valid(ocrResult.taxes)) {
            this.receipt.taxes(TypeValueUtils.valueOf(ocrResult.taxes, ocrResult.taxesConfidence));
        }
        // Every string field below follows the same rule. Null or empty text is skipped; otherwise
        // the text and its matching confidence become a StringType that replaces the receipt's
        // value.
        if (!StringUtils.isNullOrEmpty(ocrResult.cashier)) {
            StringType value = TypeValueUtils.valueOf(ocrResult.cashier, ocrResult.cashierConfidence);
            this.receipt.cashier(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.transaction)) {
            StringType value = TypeValueUtils.valueOf(ocrResult.transaction, ocrResult.transactionConfidence);
            this.receipt.transaction(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.register)) {
            StringType value = TypeValueUtils.valueOf(ocrResult.register, ocrResult.registerConfidence);
            this.receipt.registerId(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.store)) {
            StringType value = TypeValueUtils.valueOf(ocrResult.store, ocrResult.storeConfidence);
            this.receipt.storeNumber(value);
        }

        if (clearReceipt) {
            this.receipt.clearPayments();
        }
        {
            // The mapper runs only on a non-null array. A null array or an empty mapped list adds
            // no payments.
            final List<OcrPaymentMethod> items = ocrResult.paymentMethods != null
                    ? new OcrPaymentMethodMapper().transform(ocrResult.paymentMethods)
                    : null;
            if (!CollectionUtils.isNullOrEmpty(items)) {
                this.receipt.addPayments(items);
            }
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.street)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.street, ocrResult.streetConfidence);
            this.receipt.storeAddress(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.city)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.city, ocrResult.cityConfidence);
            this.receipt.storeCity(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.state)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.state, ocrResult.stateConfidence);
            this.receipt.storeState(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.zip)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.zip, ocrResult.zipConfidence);
            this.receipt.storeZip(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.paymentTerminalId)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.paymentTerminalId, ocrResult.paymentTerminalIdConfidence);
            this.receipt.paymentTerminalId(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.paymentTransactionId)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.paymentTransactionId, ocrResult.paymentTransactionIdConfidence);
            this.receipt.paymentTransactionId(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.taxId)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.taxId, ocrResult.taxIdConfidence);
            this.receipt.taxId(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.mall)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.mall, ocrResult.mallConfidence);
            this.receipt.mallName(value);
        }

        {
            // -1 marks no detected banner, so only a real id overwrites the receipt's banner.
            final int detectedBannerId = ocrResult.detectedBannerId();
            if (detectedBannerId != -1) {
                this.receipt.detectedBannerId(detectedBannerId);
            }
            // The merchant name is filled only while the receipt has none. With clearReceipt
            // false, the first result that names a merchant keeps it against later calls.
            if (this.receipt.merchantName() == null) {
                final String merchantMatchName = ocrResult.merchantMatchName;
                if (!StringUtils.isNullOrEmpty(merchantMatchName)) {
                    this.receipt.merchantName(TypeValueUtils.valueOf(merchantMatchName, ocrResult.merchantMatchNameConfidence));
                }
            }
            // The same first-wins rule applies to the fuel match name, except that the result's
            // value is copied here even if it is null or empty.
            if (StringUtils.isNullOrEmpty(this.receipt.merchantMatchNameIfFuel())) {
                this.receipt.merchantMatchNameIfFuel(ocrResult.merchantMatchNameIfFuel);
            }
            // -1 again means absent, so the receipt's fuel banner id changes only when the result
            // carries a real one.
            final int merchantMatchBannerIdIfFuel = ocrResult.merchantMatchBannerIdIfFuel();
            if (merchantMatchBannerIdIfFuel != -1) {
                this.receipt.merchantMatchBannerIdIfFuel(merchantMatchBannerIdIfFuel);
            }
        }

        {
            final OcrPhone[] ocrPhones = ocrResult.phones;
            if (ocrPhones != null) {
                // The phone mapper receives the whole array and its output goes to storePhone. A
                // null array leaves the receipt's phones alone.
                this.receipt.storePhone(new OcrPhoneMapper().transform(ocrPhones));
            }
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.last4Digits)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.last4Digits, ocrResult.last4DigitsConfidence);
            this.receipt.last4Digits(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.longTransactionId)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.longTransactionId, ocrResult.longTransactionIdConfidence);
            this.receipt.longTransactionId(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.purchaseType)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.purchaseType, ocrResult.purchaseTypeConfidence);
            this.receipt.purchaseType(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.subtotalMatches)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.subtotalMatches, ocrResult.subtotalMatchesConfidence);
            this.receipt.subtotalMatches(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.combinedRaw)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.combinedRaw, ocrResult.combinedRawConfidence);
            this.receipt.combinedRaw(value);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.merchantMatchGuess)) {
            final StringType value = TypeValueUtils.valueOf(ocrResult.merchantMatchGuess, ocrResult.merchantMatchGuessConfidence);
            this.receipt.merchantMatchGuess(value);
        }
        final String rawResults = ocrResult.rawResults;
        if (!StringUtils.isNullOrEmpty(rawResults)) {
            this.receipt.addRawResult(rawResults);
        }
        // Confidence total, character count and OCR confidence all use -1 as not reported. For
        // example, a confidenceTotal of -1 leaves the receipt's earlier value, while 0 is written.
        final float confidenceTotal = ocrResult.confidenceTotal;
        if (confidenceTotal != -1) {
            receipt.confidenceTotal(confidenceTotal);
        }
        final int charactersTotal = ocrResult.charactersTotal;
        if (charactersTotal != -1) {
            receipt.charactersTotal(charactersTotal);
        }
        final float ocrConfidence = ocrResult.ocrConfidence;
        if (ocrConfidence != -1) {
            this.receipt.ocrConfidence(ocrConfidence);
        }

        {
            // The field is a Boolean rather than a boolean, so null means the result says nothing
            // about a loyalty program, and the receipt's value stays.
            final Boolean loyaltyProgram = ocrResult.loyaltyProgram;
            if (loyaltyProgram != null) {
                this.receipt.loyaltyProgram(loyaltyProgram);
            }
        }
        // The channel is chosen only while the receipt has none: an explicit OCR channel wins, and
        // otherwise a quick-service detection supplies the fixed one. Example: an empty channel
        // with detectedQSR() true gives "Quick Service" at confidence 1.0. A channel "Dine In" at
        // 0.8 is used as is. A receipt that already has a channel ignores both.
        if (this.receipt.channel() == null) {
            StringType channel = null;
            if (!StringUtils.isNullOrEmpty(ocrResult.channel)) {
                channel = TypeValueUtils.valueOf(ocrResult.channel, ocrResult.channelConfidence);
            } else if (ocrResult.detectedQSR()) {
                channel = TypeValueUtils.valueOf(QUICK_SERVICE_CHANNEL, QUICK_SERVICE_CHANNEL_CONFIDENCE);
            }
            if (channel != null) {
                this.receipt.channel(channel);
            }
        }
        // The raw basket, trip header, trip footer and member number are stored as plain strings
        // with no confidence attached.
        if (!StringUtils.isNullOrEmpty(ocrResult.rawBasket)) {
            this.receipt.rawBasket(ocrResult.rawBasket);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.rawTripHeader)) {
            this.receipt.rawTripHeader(ocrResult.rawTripHeader);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.rawTripFooter)) {
            this.receipt.rawTripFooter(ocrResult.rawTripFooter);
        }
        if (!StringUtils.isNullOrEmpty(ocrResult.memberNumber)) {
            this.receipt.memberNumber(ocrResult.memberNumber);
        }
        // Cashback is passed through as the raw amount, without a confidence, once PricingUtils
        // accepts it.
        if (PricingUtils.valid(ocrResult.cashback)) {
            this.receipt.cashback(ocrResult.cashback);
        }
        // Both flags are copied unconditionally, so the last result transformed decides them.
        this.receipt.duplicate(ocrResult.duplicate);
        this.receipt.fraudulent(ocrResult.fraudulent);

        // A null or empty id list leaves earlier duplicate ids in place.
        final List<String> duplicateBlinkReceiptIds = ocrResult.duplicateBlinkReceiptIds;
        if (!CollectionUtils.isNullOrEmpty(duplicateBlinkReceiptIds)) {
            this.receipt.duplicateBlinkReceiptIds(duplicateBlinkReceiptIds);
        }
    }
}
