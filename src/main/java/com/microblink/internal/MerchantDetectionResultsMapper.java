/*
 * Flattens a receipt and the merchant matches in an optional MerchantStore into a map of string
 * keys to string values. The receipt id, the detected banner id, the merchant name and the phone
 * come from the receipt. Phone, tax id, raw text, CSV and product lookup matches come from the
 * store, and the logo match comes from the receipt. Each source adds its keys only when it is
 * present, and match names only when they are non-empty, so every key except blink_receipt_id and
 * banner_id may be absent. Numbers are turned into strings with String.valueOf.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.Receipt;
import com.microblink.core.StringType;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.merchant.dto.Merchant;
import com.microblink.internal.merchant.dto.MerchantStore;

import java.util.HashMap;
import java.util.Map;

public final class MerchantDetectionResultsMapper implements Mapper<Map<String, String>, Receipt> {
    @Nullable
    private final MerchantStore store;
    /**
     * Written as banner_id on every call, whether or not any match below exists.
     */
    private final int detectedBannerId;

    public MerchantDetectionResultsMapper(
        @Nullable MerchantStore store,
        int detectedBannerId) {
        this.store = store;
        this.detectedBannerId = detectedBannerId;
    }

    @Override
    @NonNull
    public Map<String, String> transform(@NonNull Receipt receipt) {
        // A new map on each call, so the caller owns it.
        Map<String, String> results = new HashMap<>();

        // Add Receipt info first
        results.put("blink_receipt_id", receipt.blinkReceiptId());
        results.put("banner_id", String.valueOf(detectedBannerId));
        StringType merchantName = receipt.merchantName();
        if (merchantName != null) {
            results.put("merchant_name", TypeValueUtils.value(merchantName, ""));
            // Confidence is written whenever the merchant name object exists, even if its text is
            // empty.
            results.put(
                "merchant_confidence",
                String.valueOf(TypeValueUtils.confidence(merchantName)));
        }

        // Phone Number from receipt, not match
        String phoneNumber = TypeValueUtils.value(receipt.storePhone());
        // Skipped when the receipt's phone is null or empty, so this key is missing rather than
        // blank.
        if (!StringUtils.isNullOrEmpty(phoneNumber)) {
            results.put("phone_number", phoneNumber);
        }

        // Match Info
        final Merchant.PhoneMerchant phoneMerchant = store != null ?
            store.phoneMerchantValue() :
            null;
        // A null store skips this section and every other store-based section below.
        if (phoneMerchant != null) {
            String phoneMatch = phoneMerchant.getName();
            if (!StringUtils.isNullOrEmpty(phoneMatch)) {
                results.put("phone_match", phoneMatch);
            }
            results.put("phone_banner", String.valueOf(phoneMerchant.getBannerId()));
            // Yelp when the phone match carries a non-empty Yelp id, otherwise DB.
            results.put(
                "phone_source",
                !StringUtils.isNullOrEmpty(phoneMerchant.getYelpId()) ? "Yelp" : "DB");
        }

        final Merchant.TaxIdMerchant taxIdMerchant = store != null ?
            store.taxIdMerchantValue() :
            null;
        if (taxIdMerchant != null) {
            String taxIdMatch = taxIdMerchant.getName();
            if (!StringUtils.isNullOrEmpty(taxIdMatch)) {
                results.put("tax_id_match", taxIdMatch);
            }
            results.put("tax_id_banner", String.valueOf(taxIdMerchant.getBannerId()));
        }

        final Merchant.RawTextBasedLookup rawTextBasedLookup = store != null ?
            store.rawTextBasedLookupValue() :
            null;
        if (rawTextBasedLookup != null) {
            String textMatch = rawTextBasedLookup.getName();
            if (!StringUtils.isNullOrEmpty(textMatch)) {
                results.put("text_match", textMatch);
            }
            results.put("text_banner", String.valueOf(rawTextBasedLookup.getBannerId()));
            results.put("text_confidence", String.valueOf(rawTextBasedLookup.getConfidence()));
        }

        final Merchant.CSVMerchant csvMerchant = store != null ?
            store.csvMerchantValue() :
            null;
        if (csvMerchant != null) {
            String csvMatch = csvMerchant.getName();
            if (!StringUtils.isNullOrEmpty(csvMatch)) {
                results.put("csv_match", csvMatch);
            }
            results.put("csv_banner", String.valueOf(csvMerchant.getBannerId()));
        }

        final Merchant.LogoMerchant logoMerchant = receipt.logoMerchant();
        if (logoMerchant != null) {
            // These two flags are set only when a logo match exists; without one they are left out
            // rather than set to the opposite values.
            results.put("merchant_from_google", "false");
            results.put("logo_match_user_image", "true");

            String logoMatch = logoMerchant.getName();
            if (!StringUtils.isNullOrEmpty(logoMatch)) {
                results.put("logo_match", logoMatch);
            }
            results.put("logo_banner", String.valueOf(logoMerchant.getBannerId()));
            results.put("logo_confidence", String.valueOf(logoMerchant.getConfidence()));
        }

        final Merchant.ProductLookupMerchant productLookupMerchant = store != null ?
            store.productLookupMerchantValue() :
            null;
        if (productLookupMerchant != null) {
            String productSearchMatch = productLookupMerchant.getName();
            if (!StringUtils.isNullOrEmpty(productSearchMatch)) {
                results.put("product_search_match", productSearchMatch);
            }
            results.put("product_search_banner",
                String.valueOf(productLookupMerchant.getBannerId()));
        }
        return results;
    }
}
