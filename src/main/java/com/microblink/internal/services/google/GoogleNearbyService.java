package com.microblink.internal.services.google;

import com.microblink.internal.services.lookup.StoreLookUpService;

/**
 * Google nearby search around the request's location.
 */
public interface GoogleNearbyService extends StoreLookUpService<NearbySearchResults> {
}
