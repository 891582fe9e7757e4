/*
 * Runs promotion service calls on an executor supplied by the caller and returns them as Tasks.
 * The qualified call builds its query inside the task: it maps slugs to ids, filters the pvp
 * activations against the slug ids, unwraps the typed receipt values, and attaches the SDK's
 * client user id and web API key. The debug call forwards a promotion's code, fields, id and
 * duration, replacing a missing field map or id with empty values. The public constructor uses the
 * default PromotionServiceImpl.
 */
package com.microblink.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.BlinkReceiptSdk;
import com.microblink.Slug;
import com.microblink.core.Activation;
import com.microblink.core.DateTime;
import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TasksCompat;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.core.internal.services.ActivationFilter;
import com.microblink.core.internal.services.PromotionQuery;
import com.microblink.core.internal.services.PromotionService;
import com.microblink.core.internal.services.PromotionServiceImpl;
import com.microblink.core.internal.services.Promotions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

@SuppressWarnings({"WeakerAccess", "JavaDoc"})
public final class PromotionRepository {

    @NonNull
    private final PromotionService service;

    public PromotionRepository() {
        this(new PromotionServiceImpl());
    }

    private PromotionRepository(@NonNull PromotionService service) {
        this.service = service;
    }

    @NonNull
    public Task<Promotions> qualified(@NonNull Executor executor, @NonNull String blinkReceiptId,
                                      @Nullable DateTime date, @Nullable StringType merchantName, int bannerId,
                                      @Nullable StringType storeState, @Nullable StringType storeZip,
                                      @Nullable FloatType total, @Nullable FloatType subtotal,
                                      @Nullable List<Product> products, @Nullable List<Slug> slugs,
                                      @Nullable List<Activation> pvpActivations, boolean preliminary) {
        return TasksCompat.INSTANCE.call(executor, () -> {
            List<String> slugsMapped = null;
            if (!CollectionUtils.isNullOrEmpty(slugs)) {
                // Null or empty slugs leave slugsMapped null rather than an empty list.
                slugsMapped = new SlugMapper().transform(slugs);
            }
            List<Activation> activations = null;
            if (!CollectionUtils.isNullOrEmpty(pvpActivations)) {
                // Built from the raw slug list; when no slugs are given, the filter receives an
                // empty id list.
                List<String> slugIds = new ArrayList<>();
                if (!CollectionUtils.isNullOrEmpty(slugs)) {
                    for (Slug slug : slugs) {
                        slugIds.add(slug.slug());
                    }
                }
                // Activations stay null when none were passed; otherwise the ActivationFilter
                // result for these slug ids is what gets sent.
                activations = new ActivationFilter(slugIds).filter(pvpActivations);
            }

            // Only subtotal is null-checked before unwrapping, while the other typed values go
            // straight to TypeValueUtils.value. The last constructor argument is always null, and
            // the client user id and key are read when the task runs, not when it is scheduled.
            return service.promotions(blinkReceiptId, new PromotionQuery(date,
                    TypeValueUtils.value(merchantName), bannerId,
                    TypeValueUtils.value(storeState),
                    TypeValueUtils.value(storeZip),
                    TypeValueUtils.value(total),
                    subtotal != null ? TypeValueUtils.value(subtotal) : null, products,
                    preliminary, null)
                    .slugs(slugsMapped)
                    .clientUserId(BlinkReceiptSdk.clientUserId())
                    .license(BlinkReceiptSdk.webApiKey())
                    .pvpActivations(activations)
            );
        });
    }

    @NonNull
    public Task<String> debug(@NonNull Executor executor, @NonNull Promotions promotions) {
        // Fields and id are read on the calling thread, before the task is scheduled; code and
        // duration are read inside the task.
        final Map<String, String> fields = promotions.fields();
        final String url = promotions.id();
        // A null or empty field map becomes a new empty map and a null or empty id becomes "", so
        // the service never gets null for either.
        return TasksCompat.INSTANCE.call(executor, () ->
                service.debug(promotions.code(),
                        CollectionUtils.isNullOrEmpty(fields) ? new HashMap<String, String>() : fields,
                        promotions,
                        StringUtils.isNullOrEmpty(url) ? "" : url,
                        promotions.duration()
                ));
    }
}
