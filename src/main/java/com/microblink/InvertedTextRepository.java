package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.core.DateTime;
import com.microblink.core.FloatType;
import com.microblink.core.Retailer;
import com.microblink.internal.MoneyUtils;
import com.microblink.internal.Sdk;
import com.microblink.internal.services.linux.LinuxResponse;
import com.microblink.logcat.LogEvent;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Owns the service and holds the rules for when an inverted scan is attempted.
 */
final class InvertedTextRepository {

    private final InvertedTextService service;

    public InvertedTextRepository(
        @NonNull final Context context,
        @NonNull final Sdk sdk,
        @NonNull final LogEvent events
    ) {
        service = new InvertedTextServiceImpl(context, sdk, events);
    }

    public boolean checkIfBasketScan(final int bannerId, final boolean onlineScanning) {
        // True only for the four listed retailer banners, and never while scanning online.
        return (
                bannerId == Retailer.COSTCO.bannerId()
                || bannerId == Retailer.BURGER_KING.bannerId()
                || bannerId == Retailer.POPEYES.bannerId()
                || bannerId == Retailer.PETCO.bannerId()
            ) && !onlineScanning;
    }

    public boolean checkIfNeedsInverted(
        @Nullable final DateTime date,
        @Nullable final FloatType total,
        @Nullable final FloatType subtotal
    ) {
        // A rerun is needed when no date was found, or when subtotal is non-zero but total is not.
        // Example: date present, subtotal 12.50 and total 0 give true; both 0 give false.
        return (date != null ? date.date() : null) == null ||
            (MoneyUtils.nonZero(subtotal) && !MoneyUtils.nonZero(total));
    }

    @NonNull
    public Task<Map<Integer, LinuxResponse>> checkLinuxForMissingDateTotal(
        @NonNull final Executor executor,
        @NonNull final List<File> files,
        @Nullable final String countryCode,
        @NonNull final String receiptId,
        final int bannerId
    ) {
        return service.checkLinuxForMissingDateTotal(executor, files, countryCode, receiptId, bannerId);
    }

    @NonNull
    public Task<Map<Integer, OcrResult>> checkOcrForMissingDateTotal(
        @NonNull final Executor executor,
        @NonNull final List<File> files,
        @Nullable final String countryCode,
        @NonNull final String receiptId,
        final int bannerId,
        final int retailerId,
        final boolean ocrCorrections
    ) {
        return service.checkOcrForMissingDateTotal(executor, files, countryCode, receiptId,
            bannerId, retailerId, ocrCorrections);
    }
}
