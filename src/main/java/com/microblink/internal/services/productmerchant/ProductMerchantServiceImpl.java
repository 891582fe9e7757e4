/*
 * Asks a remote service which retailer a list of OCR-read products comes from. The products become
 * indexed form fields, the call runs synchronously through a Retrofit service from
 * ServiceGenerator, and a failed call or non-success status returns null.
 */
package com.microblink.internal.services.productmerchant;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.internal.OcrProduct;
import com.microblink.logcat.LogcatManager;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @hide
 */
public class ProductMerchantServiceImpl implements ProductMerchantService {

    @NonNull
    private Map<String, String> createProductQuery(@NonNull List<OcrProduct> products) {
        final Map<String, String> map = new HashMap<>();
        for (int index = 0; index < products.size(); index++) {
            // Keys follow list position, e.g. products[0][product_key], products[1][product_key].
            final String key = String.format(Locale.US, "products[%d][product_key]", index);
            final OcrProduct item = products.get(index);
            // With a sku, fuzzyRpn wins if present, else the sku; without one, fuzzyRsd wins, else
            // the description, which may itself be null.
            final String value = StringUtils.isNullOrEmpty(item.sku)
                ? StringUtils.isNullOrEmpty(item.fuzzyRsd)
                    ? item.description
                    : item.fuzzyRsd
                : StringUtils.isNullOrEmpty(item.fuzzyRpn)
                    ? item.sku
                    : item.fuzzyRpn;
            map.put(key, value);
        }
        return map;
    }

    @Nullable
    @Override
    public ProductMerchantLookupResponse lookUpMerchantThroughProduct(@NonNull List<OcrProduct> products) {
        final ProductMerchantLookupService lookupService = ServiceGenerator.getInstance().createShortService(ProductMerchantLookupService.class);

        final Call<ProductMerchantLookupResponse> call = lookupService.lookupProductMerchant(createProductQuery(products));

        try {
            // Blocks the calling thread until the response arrives, so on Android it must not run
            // on the main thread.
            final Response<ProductMerchantLookupResponse> response = call.execute();

            if (response.isSuccessful()) {
                // The body can still be null on a successful status.
                return response.body();
            } else {
                return null;
            }
        } catch (Throwable throwable) {
            LogcatManager.event().exception(() -> throwable);
            return null;
        }
    }
}
