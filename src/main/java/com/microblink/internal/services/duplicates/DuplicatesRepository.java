/*
 * Turns a scanned receipt and its products into duplicate search parameters and runs the search on
 * the given executor, handing back a Task for the result. The default constructor wires in the
 * concrete search service, while the private one takes any implementation.
 */
package com.microblink.internal.services.duplicates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.microblink.Receipt;
import com.microblink.core.DateTime;
import com.microblink.core.Product;
import com.microblink.core.internal.TasksCompat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public final class DuplicatesRepository {

    @NonNull
    private final DuplicateSearchService service;

    public DuplicatesRepository() {
        this(new DuplicateSearchServiceImpl());
    }

    private DuplicatesRepository(@NonNull DuplicateSearchService service) {
        this.service = service;
    }

    @NonNull
    public Task<DuplicateSearchResponse> duplicate(// the executor
                                                   @NonNull final Executor executor,
                                                   // receipt
                                                   @NonNull final Receipt receipt,
                                                   // products
                                                   @NonNull List<Product> products,
                                                   // merchant identification data
                                                   final float merchantConfidence,
                                                   @Nullable final Map<String, String> fraudData,
                                                   @Nullable final Map<String, String> merchantDetectionResults) {
        // The callable is handed to TasksCompat with the executor, so the receipt fields are read
        // and the blocking service call is made when the executor runs the callable.
        return TasksCompat.INSTANCE.call(executor, () -> {
            // Purchase date and time come from one DateTime; when it is null, both are passed as
            // null, and the service then omits them from the request.
            final DateTime dateTime = receipt.purchaseDateTime();
            return service.execute(SearchParameters.newBuilder()
                    .blinkReceiptId(receipt.blinkReceiptId())
                    .phoneNumber(receipt.storePhone())
                    .zipCode(receipt.storeZip())
                    .total(receipt.total())
                    .last4CreditCard(receipt.last4Digits())
                    .time(dateTime != null ? dateTime.time() : null)
                    .transactionId(receipt.transactionId())
                    .cashierId(receipt.cashierId())
                    .merchantName(receipt.merchantName())
                    .registerId(receipt.registerId())
                    .products(products)
                    .date(dateTime != null ? dateTime.date() : null)
                    .fraudData(fraudData)
                    .merchantConfidence(merchantConfidence)
                    .screenFound(receipt.foundScreen())
                    .merchantDetectionResults(merchantDetectionResults)
                    .longTransactionId(receipt.longTransactionId())
                    .build());
        });
    }
}
