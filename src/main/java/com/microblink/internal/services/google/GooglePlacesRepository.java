/*
 * Fetches place details for each place id in a GooglePlacesRequest, one blocking service call
 * after another. It passes the collected GooglePlaceResponse list to the mapper wrapped in a
 * GooglePlacesResult. The nested Listener interface declares a callback for a single
 * MerchantResult.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.internal.merchant.MerchantDetection;
import com.microblink.internal.merchant.MerchantDetectionMapper;
import com.microblink.internal.merchant.MerchantResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up place details by place id through the {@link GooglePlacesService}.
 *
 */
public class GooglePlacesRepository {

    private GooglePlacesService service;
    private MerchantDetectionMapper<GooglePlacesResult> mapper;

    public GooglePlacesRepository(@NonNull GooglePlacesService service,
                                  @NonNull MerchantDetectionMapper<GooglePlacesResult> mapper) {
        this.service = service;
        this.mapper = mapper;
    }

    @Nullable
    public MerchantDetection executeLookupByPlaceId(@NonNull final GooglePlacesRequest request) {
        List<String> placesId = request.placesId();
        // A null or empty id list returns null without calling the service or the mapper.
        if (!CollectionUtils.isNullOrEmpty(placesId)) {
            List<GooglePlaceResponse> responses = new ArrayList<>();
            // Responses keep the order of the ids, and a repeated id is fetched again each time it
            // appears.
            for (String id : placesId) {
                responses.add(service.execute(id, request.apiKey()));
            }
            return mapper.transform(new GooglePlacesResult().responses(responses));
        }
        return null;
    }

    public interface Listener {
        void onResponse(MerchantResult place);
    }
}
