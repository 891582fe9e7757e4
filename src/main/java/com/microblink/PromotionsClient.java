/*
 * Fetches promotions for the current client user, optionally with a location, and flattens the
 * service's targeted and untargeted lists into PromotionInfo values, targeted first. The search
 * runs in a Task on the given executor, or on the shared I/O executor for the shorter overloads. A
 * null response or an exception gives an empty list instead of a failed task.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.core.LatLng;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.TasksCompat;
import com.microblink.core.internal.services.PromoInfo;
import com.microblink.core.internal.services.PromotionService;
import com.microblink.core.internal.services.PromotionServiceImpl;
import com.microblink.core.internal.services.SearchByAudienceUser;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public final class PromotionsClient {
    @NonNull
    private final Context context;
    @NonNull
    private final PromotionService promotionService;

    public PromotionsClient(@NonNull final Context context) {
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.promotionService = new PromotionServiceImpl();
    }

    @NonNull
    public Task<List<PromotionInfo>> promotions() {
        // Same as passing no location on the I/O executor.
        return promotions(ExecutorSupplier.getInstance().io(), null);
    }

    @NonNull
    public Task<List<PromotionInfo>> promotions(@Nullable final LatLng location) {
        return promotions(ExecutorSupplier.getInstance().io(), location);
    }

    @NonNull
    public Task<List<PromotionInfo>> promotions(@NonNull final Executor executor, @Nullable final LatLng location) {
        return TasksCompat.INSTANCE.call(executor, () -> {

            try {
                // Uses the SDK's client user id, and passes the location through as given,
                // possibly null.
                final SearchByAudienceUser search = promotionService.search(BlinkReceiptSdk.clientUserId(), location);

                if (search != null) {
                    final List<PromotionInfo> promotionInfos = new ArrayList<>();

                    final List<PromoInfo> targeted = search.targeted();
                    if (!CollectionUtils.isNullOrEmpty(targeted)) {
                        for (final PromoInfo promoInfo : targeted) {
                            // Entries from the targeted list are marked true, and they are added
                            // before any untargeted ones, so the output order is targeted then
                            // untargeted.
                            promotionInfos.add(new PromotionInfo(promoInfo.slug(), true));
                        }
                    }

                    final List<PromoInfo> untargeted = search.untargeted();
                    if (!CollectionUtils.isNullOrEmpty(untargeted)) {
                        for (final PromoInfo promoInfo : untargeted) {
                            promotionInfos.add(new PromotionInfo(promoInfo.slug(), false));
                        }
                    }

                    return promotionInfos;
                }
            } catch (final Exception e) {
                LogcatManager.event().exception(() -> e);
            }

            // Reached when the search returns null or throws, so callers always get a non-null
            // list.
            return new ArrayList<>();
        });
    }
}
