/*
 * Runs as a Callable so the identification can be submitted to an executor. call() asks the raw
 * text service for retailer and channel candidates and picks the most confident of each with
 * best(). It then fills a MerchantResult from them and from LegacyMerchantManager.
 */
package com.microblink.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.LegacyMerchantManager;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.merchant.MerchantResult;
import com.microblink.internal.services.RawTextRetailer;
import com.microblink.internal.services.RawTextRetailerIdentificationServiceImpl;
import com.microblink.internal.services.RawTextRetailerItem;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Identifies the retailer from the receipt's combined raw text: the retailer class with the
 * highest confidence becomes the merchant, named and given a banner through the merchant list
 * when the list knows the class, and the best channel class its channel.
 */
public final class RawTextRetailerCallable implements Callable<MerchantResult> {

    @NonNull
    private final Context context;
    @NonNull
    private final String text;

    public RawTextRetailerCallable(@NonNull Context context, @NonNull String text) {
        this.context = context;
        this.text = text;
    }

    /**
     * @return the identified merchant, or null when the service fails or names no retailer.
     */
    @Nullable
    @Override
    public MerchantResult call() {
        // A new service instance is built on every call from the stored context.
        final RawTextRetailer retailer = new RawTextRetailerIdentificationServiceImpl(context).identifyRetailer(text);
        final RawTextRetailerItem top = retailer != null ? best(retailer.retailer()) : null;
        // An item whose class is null or empty cannot name a merchant, so the whole result is
        // dropped even if a channel was found.
        if (top == null || StringUtils.isNullOrEmpty(top.itemClass())) {
            return null;
        }
        final LegacyMerchantManager merchants = LegacyMerchantManager.getInstance();
        final String friendlyName = merchants.friendlyName(top.itemClass());
        final MerchantResult result = new MerchantResult();
        // If the merchant list has no friendly name for the class, the raw class string becomes
        // the name.
        result.name = StringUtils.isNullOrEmpty(friendlyName) ? top.itemClass() : friendlyName;
        result.bannerId = merchants.bannerId(top.itemClass());
        result.confidence = top.confidence();
        // retailer is non-null here, since top could only be set from it.
        final RawTextRetailerItem channel = best(retailer.channel());
        if (channel != null) {
            result.channel = channel.itemClass();
            result.channelConfidence = channel.confidence();
        }
        return result;
    }

    @Nullable
    private static RawTextRetailerItem best(@Nullable List<RawTextRetailerItem> items) {
        RawTextRetailerItem best = null;
        if (items != null) {
            for (RawTextRetailerItem item : items) {
                // Strict greater-than keeps the first of equal scores: with confidences 0.8, 0.9,
                // 0.9 the second item wins; null items are skipped, and a null or empty list gives
                // null.
                if (item != null && (best == null || item.confidence() > best.confidence())) {
                    best = item;
                }
            }
        }
        return best;
    }
}
