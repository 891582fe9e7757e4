/*
 * Sends product-intel lookup results to the remote logging service in one blocking request and
 * returns a human-readable status string. Each result is flattened into request parameters along
 * with its list index and the shared id. The call always returns a string: a success message, the
 * server's error text, or the exception text. Because of this, a Task wrapping it completes
 * normally even when logging fails.
 */
package com.microblink.internal.services.logs;

import androidx.annotation.NonNull;

import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.ProductIntelMapper;
import com.microblink.core.internal.services.ProductIntelLookupResults;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.logcat.LogcatManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Response;

public final class ProductIntelLoggingCallable implements Callable<String> {
    private @NonNull final String id;
    private @NonNull final List<ProductIntelLookupResults> responses;

    public ProductIntelLoggingCallable(@NonNull final String id,
                                       @NonNull final List<ProductIntelLookupResults> responses) {
        this.id = id;
        this.responses = responses;
    }

    @NonNull
    @Override
    public String call() {
        try {
            // A LinkedHashMap keeps the parameters in the order the results were added; if two
            // results yield the same key, the later one overwrites the earlier.
            Map<String, String> parameters = new LinkedHashMap<>();
            // An empty or null list still leads to a request, sent with no parameters.
            if (!CollectionUtils.isNullOrEmpty(responses)) {
                for (int i = 0; i < responses.size(); i++) {
                    ProductIntelLookupResults results = responses.get(i);
                    // The index i is passed to the mapper, so each result's parameters are tied to
                    // its position in the list.
                    parameters.putAll(ProductIntelMapper.toParameters(results, i, id));
                }
            }
            LoggingRemoteService service = ServiceGenerator.getInstance().createService(LoggingRemoteService.class);
            Response<?> response = service.log(parameters).execute();
            if (response.isSuccessful()) {
                return "Product intel service log success!";
            }
            // A non-2xx reply is not thrown; the error body text is returned as the task result.
            return ServiceUtils.errorMessage(response.errorBody());
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            // Exceptions are turned into their string form instead of being rethrown, so callers
            // see failure only through the returned text.
            return e.toString();
        }
    }
}
