/*
 * Flattens search parameters into a string map and sends it through the receipt remote service on
 * the calling thread, returning the parsed reply. Only values that are present and non-empty are
 * sent, apart from the product count and each product's quantity and price, which are always
 * written. Products use indexed keys, and fraud data is serialized to JSON under a single key. A
 * failure or a missing body yields the shared EMPTY response instead of null.
 */
package com.microblink.internal.services.duplicates;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.internal.services.FraudMapper;
import com.microblink.internal.services.receipt.ReceiptRemoteService;
import com.microblink.logcat.LogcatManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Response;

public final class DuplicateSearchServiceImpl implements DuplicateSearchService {

    /**
     * Shared default-valued response whose flags read false and whose results are null, returned
     * whenever no usable reply exists.
     */
    private static final DuplicateSearchResponse EMPTY = new DuplicateSearchResponse();

    private Map<String, String> parameters(@NonNull SearchParameters params) {
        // LinkedHashMap keeps insertion order, so the request lists the fields in the order they
        // are added below.
        final Map<String, String> parameters = new LinkedHashMap<>();
        final String blinkReceiptId = params.blinkReceiptId();
        // The long transaction id goes first. Each optional field after it is added only when its
        // unwrapped text is non-empty, so absent fields are omitted rather than sent blank.
        final String longTransactionId = TypeValueUtils.value(params.longTransactionId());
        if (!StringUtils.isNullOrEmpty(longTransactionId)) {
            parameters.put("long_transaction_id", longTransactionId);
        }
        if (!StringUtils.isNullOrEmpty(blinkReceiptId)) {
            parameters.put("blink_receipt_id", blinkReceiptId);
        }
        final String barcode = params.barcode();
        if (!StringUtils.isNullOrEmpty(barcode)) {
            parameters.put("barcode", barcode);
        }
        StringType phoneNumber = params.phoneNumber();
        if (phoneNumber != null) {
            String phoneNumberStr = TypeValueUtils.value(phoneNumber);
            if (!StringUtils.isNullOrEmpty(phoneNumberStr)) {
                parameters.put("phone_number", phoneNumberStr);
            }
        }
        StringType zip = params.zipCode();
        if (zip != null) {
            String zipStr = TypeValueUtils.value(zip);
            if (!StringUtils.isNullOrEmpty(zipStr)) {
                parameters.put("zip_code", zipStr);
            }
        }
        final FloatType total = params.total();
        if (total != null) {
            // The total is written with String.valueOf only if the pricing check accepts it, e.g.
            // 12.5f becomes "12.5"; an invalid total omits the key.
            float totalVal = TypeValueUtils.value(total);
            if (PricingUtils.valid(totalVal)) {
                parameters.put("total", String.valueOf(totalVal));
            }
        }
        StringType last4CC = params.last4CreditCard();
        if (last4CC != null) {
            String last4CCStr = TypeValueUtils.value(last4CC);
            if (!StringUtils.isNullOrEmpty(last4CCStr)) {
                parameters.put("last_4_cc", last4CCStr);
            }
        }
        StringType date = params.date();
        if (date != null) {
            String dateStr = TypeValueUtils.value(date);
            if (!StringUtils.isNullOrEmpty(dateStr)) {
                parameters.put("purchased_date", dateStr);
            }
        }
        StringType time = params.time();
        if (time != null) {
            String timeStr = TypeValueUtils.value(time);
            if (!StringUtils.isNullOrEmpty(timeStr)) {
                parameters.put("purchased_time_hh_mm", timeStr);
            }
        }
        StringType transactionID = params.transactionId();
        if (transactionID != null) {
            String transactionIDStr = TypeValueUtils.value(transactionID);
            if (!StringUtils.isNullOrEmpty(transactionIDStr)) {
                parameters.put("transaction_id", transactionIDStr);
            }
        }
        StringType cashierID = params.cashierId();
        if (cashierID != null) {
            String cashierIDStr = TypeValueUtils.value(cashierID);
            if (!StringUtils.isNullOrEmpty(cashierIDStr)) {
                parameters.put("cashier_id", cashierIDStr);
            }
        }
        StringType merchantName = params.merchantName();
        if (merchantName != null) {
            String merchantNameStr = TypeValueUtils.value(merchantName);
            if (!StringUtils.isNullOrEmpty(merchantNameStr)) {
                parameters.put("merchant_name", merchantNameStr);
            }
        }
        StringType registerId = params.registerId();
        if (registerId != null) {
            String registerIdStr = TypeValueUtils.value(registerId);
            if (!StringUtils.isNullOrEmpty(registerIdStr)) {
                parameters.put("register_id", registerIdStr);
            }
        }
        // The count defaults to zero for a null or empty list and is always sent, so the server
        // sees product_count 0 rather than a missing key.
        int productCount = 0;
        final List<Product> productList = params.products();
        if (!CollectionUtils.isNullOrEmpty(productList)) {
            productCount = productList.size();
        }
        parameters.put("product_count", String.valueOf(productCount));
        if (productCount > 0) {
            for (int idx = 0; idx < productCount; ++idx) {
                // A failure on one product is logged and the loop moves on; any keys already
                // written for that product stay in the map.
                try {
                    final Product product = productList.get(idx);
                    String description = TypeValueUtils.value(product.description());
                    if (!StringUtils.isNullOrEmpty(description)) {
                        parameters.put(productKey(idx, "rsd"), description);
                    }
                    String productNumber = TypeValueUtils.value(product.productNumber());
                    if (!StringUtils.isNullOrEmpty(productNumber)) {
                        parameters.put(productKey(idx, "rpn"), productNumber);
                    }
                    // Quantity is always sent, using whatever value TypeValueUtils unwraps, even
                    // when the product has no quantity set.
                    parameters.put(productKey(idx, "quantity"), String.valueOf(TypeValueUtils.value(product.quantity())));
                    FloatType totalPrice = product.totalPrice();
                    // An invalid price is sent as "0", so each product that gets this far still
                    // carries a price key.
                    if (PricingUtils.valid(totalPrice)) {
                        parameters.put(productKey(idx, "price"), String.valueOf(TypeValueUtils.value(totalPrice)));
                    } else {
                        parameters.put(productKey(idx, "price"), "0");
                    }
                } catch (Exception e) {
                    LogcatManager.event().exception(() -> e);
                }
            }
        }
        // add fraud data if not null
        try {
            // Fraud data is passed through FraudMapper together with the screen, confidence and
            // detection results. The JSON is added only if the mapped map is non-empty, and an
            // exception here drops just this key.
            final Map<String, String> fraudData = params.fraudData();
            if (fraudData != null) {
                final Map<String, Object> transformedProcessedFraudData = new FraudMapper(
                        params.screenFound(),
                        params.merchantConfidence(),
                        params.merchantDetectionResults()).transform(fraudData);
                if (!CollectionUtils.isNullOrEmpty(transformedProcessedFraudData)) {
                    parameters.put("fraud_data_json", SerializationUtils.gson.toJson(transformedProcessedFraudData));
                }
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
        return parameters;
    }

    private String productKey(int productIndex, String key) {
        // Builds indexed keys, e.g. index 2 with rsd gives products[2][rsd]. Locale.US keeps the
        // digits ASCII whatever the device locale, and an empty key gives products[2][].
        return String.format(Locale.US, "products[%d][%s]", productIndex, StringUtils.isNullOrEmpty(key) ? "" : key);
    }

    @NonNull
    @WorkerThread
    @Override
    public DuplicateSearchResponse execute(@NonNull SearchParameters params) {
        try {
            final Map<String, String> parameters = parameters(params);
            final Response<DuplicateSearchResponse> response = ServiceGenerator
                    .getInstance()
                    .createService(ReceiptRemoteService.class)
                    .duplicateSearch(parameters)
                    .execute();
            if (response.isSuccessful()) {
                DuplicateSearchResponse result = response.body();
                if (result != null) {
                    // A body flagged as an error is still returned after its message is logged, so
                    // checking error() is left to the caller.
                    if (result.error()) {
                        LogcatManager.event().debug(() -> "duplicate search error message: " + result.message());
                    }
                    return result;
                }
            } else {
                // A non-2xx reply logs the error body and falls through to EMPTY, as does a
                // successful reply with a null body.
                LogcatManager.event().debug(() -> ServiceUtils.errorMessage(response.errorBody()));
            }
        } catch (Exception ex) {
            LogcatManager.event().exception(() -> ex);
        }
        return EMPTY;
    }
}
