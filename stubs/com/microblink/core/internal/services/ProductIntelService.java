// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.Executor;

/** Looks products up in the product-intelligence catalogue. */
public interface ProductIntelService {

    @NonNull
    Task<ProductIntelLookupResults> search(@NonNull Executor executor, @NonNull List<LookupSearch> searches,
                                           int time, @Nullable String currency, @Nullable String country,
                                           boolean trends, boolean boundingBoxes);
}
