// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.LatLng;

import java.io.IOException;
import java.util.Map;

/** The promotions service: qualification of a receipt, its debug log, and the user's offers. */
public interface PromotionService {

    @NonNull
    Promotions promotions(@NonNull String blinkReceiptId, @NonNull PromotionQuery query) throws IOException;

    @Nullable
    String debug(int code, @NonNull Map<String, String> fields, @NonNull Promotions promotions,
                 @NonNull String url, long duration) throws IOException;

    @NonNull
    SearchByAudienceUser search(@Nullable String clientUserId, @Nullable LatLng location) throws IOException;
}
