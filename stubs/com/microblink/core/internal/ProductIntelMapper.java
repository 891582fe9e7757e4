// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.services.ProductIntelLookupResults;
import com.microblink.core.internal.services.ProductIntelProduct;
import com.microblink.core.internal.services.ProductIntelResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Flattens one product-intelligence reply into form parameters for the lookup log. */
public final class ProductIntelMapper {

    private ProductIntelMapper() {
    }

    @NonNull
    public static Map<String, String> toParameters(@Nullable ProductIntelLookupResults results, int index,
                                                   @Nullable String id) {
        Map<String, String> parameters = new LinkedHashMap<>();
        String prefix = "logs[" + index + "]";
        parameters.put(prefix + "[blink_receipt_id]", String.valueOf(id));
        if (results == null) {
            return parameters;
        }
        if (results.throwable() != null) {
            parameters.put(prefix + "[error]", String.valueOf(results.throwable()));
        }
        List<ProductIntelResult> items = results.data().results();
        for (int i = 0; i < items.size(); i++) {
            ProductIntelResult item = items.get(i);
            String key = prefix + "[results][" + i + "]";
            parameters.put(key + "[product_index]", String.valueOf(item.productIndex()));
            ProductIntelProduct product = item.product();
            if (product != null) {
                parameters.put(key + "[upc]", String.valueOf(product.upc()));
                parameters.put(key + "[product_name]", String.valueOf(product.productName()));
                parameters.put(key + "[probability]", String.valueOf(product.probability()));
            }
        }
        return parameters;
    }
}
