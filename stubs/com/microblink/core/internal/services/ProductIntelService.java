// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.Executor;

/** Looks products up in the product-intelligence catalogue. */
public interface ProductIntelService {

    /**
     * Looks the searches up for the receipt's banner, store phone and country; donation products
     * and quick-service products are looked for when asked. Each result's product index is the
     * index of its search.
     */
    @NonNull
    Task<ProductIntelLookupResults> search(@NonNull Executor executor, @NonNull List<LookupSearch> searches,
                                           int bannerId, @Nullable String phone, @Nullable String countryCode,
                                           boolean findDonations, boolean qsr);
}
