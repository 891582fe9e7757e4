package com.microblink.internal.services.lookup;

import com.microblink.internal.services.store.StoreLookUpResponse;

/**
 * The SDK's own store lookup.
 */
public interface StoresLookupService extends StoreLookUpService<StoreLookUpResponse> {
}
