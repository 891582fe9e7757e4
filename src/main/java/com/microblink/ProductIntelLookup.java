/*
 * Resolves OCR-read receipt products into product summaries through one batched
 * product-intelligence search, run on the shared I/O executor. Products are deduplicated by a
 * lookup key, which is the SKU or else the description, so each distinct key becomes one
 * LookupSearch. Every OCR product that shares a key is grouped under that search's index, and the
 * matching mapper uses those groups to pair service results back to OCR lines. If the search
 * yields no summaries, each OCR product is mapped locally instead. Any exception produces an empty
 * digest that carries the error.
 */
package com.microblink;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.ExecutorSupplier;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TasksCompat;
import com.microblink.core.internal.services.LookupSearch;
import com.microblink.core.internal.services.ProductIntelLookupResults;
import com.microblink.core.internal.services.ProductIntelService;
import com.microblink.core.internal.services.ProductIntelServiceImpl;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.ProductIntelligenceMatchingMapper;
import com.microblink.internal.ProductMapper;
import com.microblink.internal.ProductSummary;
import com.microblink.internal.ProductSummaryDigest;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class ProductIntelLookup implements ProductLookup {
    @NonNull
    private final ScanOptions options;
    /**
     * Used only for the local fallback, when the service result maps to no summaries.
     */
    private final ProductMapper productMapper;
    /**
     * Built from the context and API key; its search is handed the I/O executor on each call.
     */
    private final ProductIntelService service;

    public ProductIntelLookup(@NonNull final ScanOptions options,
                              @NonNull final Context context,
                              @NonNull final String productIntelligenceApiKey) {
        this.options = Objects.requireNonNull(options);
        this.productMapper = new ProductMapper(this.options);
        this.service = new ProductIntelServiceImpl(Objects.requireNonNull(context), productIntelligenceApiKey);
        LogcatManager.event().debug(() -> "product lookup summaries with intel key");
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Task<ProductSummaryDigest> products(@NonNull List<OcrProduct> ocrProducts,
                                               int bannerId,
                                               @Nullable String phone,
                                               @Nullable String countryCode,
                                               boolean findDonations,
                                               boolean qsr) {
        // The callable catches exceptions and turns them into a digest, so an exception inside it
        // still completes the task with a result.
        return TasksCompat.INSTANCE.call(ExecutorSupplier.getInstance().io(), () -> {
            try {
                final List<LookupSearch> searches = new ArrayList<>();
                // Maps each lookup key to the position of its search in searches, so a repeated
                // key reuses the first search instead of adding another.
                final Map<String, Integer> productIndexMap = new HashMap<>();
                // ocr products grouped by the index of their search in the searches list
                final SparseArray<List<OcrProduct>> groupedOcrProducts = new SparseArray<>();

                for (OcrProduct product : ocrProducts) {
                    if (product == null) {
                        continue;
                    }

                    // Only the descriptions of non-null sub-products are sent with the search, and
                    // they are added as they are.
                    final List<OcrProduct> subProducts = product.subProducts;
                    final List<String> subProductDescriptions = new ArrayList<>();

                    if (!CollectionUtils.isNullOrEmpty(subProducts)) {
                        for (OcrProduct subProduct : subProducts) {
                            if (subProduct != null) {
                                subProductDescriptions.add(subProduct.description);
                            }
                        }
                    }

                    // The SKU takes priority over the description as the key. For example, two
                    // lines with SKU "123" and different descriptions share one search. A product
                    // with neither is left out of both searches and groups.
                    String lookupKey = product.description;
                    if (!StringUtils.isNullOrEmpty(product.sku)) {
                        lookupKey = product.sku;
                    }

                    if (!StringUtils.isNullOrEmpty(lookupKey)) {
                        if (!productIndexMap.containsKey(lookupKey)) {
                            searches.add(LookupSearch.newBuilder()
                                    .description(product.description)
                                    .productNumber(product.sku)
                                    .unitPrice(product.price)
                                    .line(product.line)
                                    .fullPrice(product.fullPrice)
                                    .subProductsRsd(subProductDescriptions)
                                    .rpnConfidence(product.skuConfidence)
                                    .rsdConfidence(product.descriptionConfidence)
                                    .hasWeight(product.quantity > 0f && ((product.quantity * 1000) % 1000) != 0f)
                                    .build());
                            // The index of the search just appended is the key for its group, so
                            // results are tied to OCR products by search position.
                            final int index = searches.size() - 1;
                            productIndexMap.put(lookupKey, index);

                            final List<OcrProduct> list = new ArrayList<>();
                            list.add(product);
                            groupedOcrProducts.put(index, list);
                        } else {
                            // The key is already present here, so the index is found and the
                            // product joins the group created for the first product with this key.
                            final Integer index = productIndexMap.get(lookupKey);
                            if (index != null) {
                                final List<OcrProduct> list = groupedOcrProducts.get(index);
                                list.add(product);
                            }
                        }
                    }
                }

                // Blocks this I/O thread for up to 30 seconds. A timeout or a failed search task
                // throws, and the catch below turns that into the error digest.
                final ProductIntelLookupResults result = Tasks.await(
                        service.search(ExecutorSupplier.getInstance().io(),
                                searches,
                                bannerId,
                                phone,
                                countryCode,
                                findDonations,
                                qsr),
                        30,
                        TimeUnit.SECONDS);

                // Receives the groups so that a result at search index i can be applied to every
                // OCR product grouped under i.
                final ProductIntelligenceMatchingMapper transformer = new ProductIntelligenceMatchingMapper(options, groupedOcrProducts);

                // A null service result skips mapping and leads into the local fallback below.
                final List<ProductSummary> summaries = result != null ? transformer.transform(result) : null;
                final List<ProductSummary> digest = new ArrayList<>();

                // The fallback maps every entry of the input list locally, not just the searched
                // ones, and keeps the input order.
                if (CollectionUtils.isNullOrEmpty(summaries)) {
                    for (final OcrProduct product : ocrProducts) {
                        digest.add(new ProductSummary()
                                .product(productMapper.transform(product))
                                .ocrProduct(product));
                    }
                } else {
                    digest.addAll(summaries);
                }

                // The raw service result travels with the summaries; the digest makes a null one empty.
                return new ProductSummaryDigest(digest, result);
            } catch (final Exception e) {
                LogcatManager.event().exception(() -> e);
                // The error digest has no summaries, and its results object holds the caught
                // throwable so callers can see why the lookup failed.
                return new ProductSummaryDigest(
                        CollectionUtils.newArrayList(),
                        new ProductIntelLookupResults().throwable(e)
                );
            }
        });
    }
}
