/*
 * Builds the final Product list from OCR products, preferring products already found by the
 * recognizer's product detector over a plain local mapping. For each OCR product, the first
 * detector summary whose OCR product matches is reused, with its sub-products and prefix and
 * postfix strings rebuilt from the current OCR data. Otherwise ProductMapper maps it. Voided
 * products are dropped unless the options keep them, sub-products are moved into the main list
 * when the options don't return them nested, and the list is sorted by receipt line. Any exception
 * is logged, and whatever was added before it is returned.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Product;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrProduct;
import com.microblink.internal.ProductMapper;
import com.microblink.internal.ProductSummary;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

final class ProductsMapper implements Mapper<List<Product>, List<OcrProduct>> {
    @NonNull
    private final Context context;
    @NonNull
    private final ScanOptions options;

    ProductsMapper(@NonNull final Context context, @NonNull final ScanOptions options) {
        this.context = Objects.requireNonNull(context);
        this.options = options;
    }

    @NonNull
    @Override
    public List<Product> transform(@Nullable final List<OcrProduct> ocrProducts) {
        final List<Product> products = new ArrayList<>();

        try {
            // The detector may be null; then there are no found products, and every OCR product
            // goes to the local mapper.
            final ProductDetector detector = Recognizer.getInstance(context).detector();

            final List<ProductSummary> foundProducts = detector != null ? detector.foundProducts() : new ArrayList<>();
            final boolean returnVoids = options.returnVoidedProducts();

            if (!CollectionUtils.isNullOrEmpty(ocrProducts)) {
                final Mapper<Product, OcrProduct> mapper = new ProductMapper(options);

                for (final OcrProduct ocrProduct : ocrProducts) {
                    if (ocrProduct == null) {
                        continue;
                    }

                    Product product = null;
                    if (!CollectionUtils.isNullOrEmpty(foundProducts)) {
                        for (final ProductSummary foundProduct : foundProducts) {
                            if (foundProduct == null) {
                                continue;
                            }

                            // Only summaries whose OCR product matches this one are used, and the
                            // break below makes the first usable match win.
                            if (!ocrProduct.matches(foundProduct.ocrProduct())) {
                                continue;
                            }

                            final Product foundProductModel = foundProduct.product();

                            // A matched summary without a product model is skipped, and the search
                            // goes on to later summaries.
                            if (foundProductModel == null) {
                                continue;
                            }

                            List<Product> subProducts = null;

                            if (!CollectionUtils.isNullOrEmpty(ocrProduct.subProducts)) {
                                // The recursive call applies the same detector matching, void
                                // filtering, flattening and line sort to the sub-products.
                                subProducts = transform(ocrProduct.subProducts);
                            }

                            StringType descriptionPrefix = null;
                            if (!StringUtils.isNullOrEmpty(ocrProduct.descriptionPrefix)) {
                                // Each optional string is wrapped with its confidence only when it
                                // is non-empty; otherwise null goes to the builder.
                                descriptionPrefix = TypeValueUtils.valueOf(ocrProduct.descriptionPrefix, ocrProduct.descriptionPrefixConfidence);
                            }

                            StringType descriptionPostfix = null;
                            if (!StringUtils.isNullOrEmpty(ocrProduct.descriptionPostfix)) {
                                descriptionPostfix = TypeValueUtils.valueOf(ocrProduct.descriptionPostfix, ocrProduct.descriptionPostfixConfidence);
                            }

                            StringType pricePostfix = null;
                            if (!StringUtils.isNullOrEmpty(ocrProduct.pricePostFix)) {
                                pricePostfix = TypeValueUtils.valueOf(ocrProduct.pricePostFix, ocrProduct.pricePostFixConfidence);
                            }

                            StringType skuPrefix = null;
                            if (!StringUtils.isNullOrEmpty(ocrProduct.skuPrefix)) {
                                skuPrefix = TypeValueUtils.valueOf(ocrProduct.skuPrefix, ocrProduct.skuPrefixConfidence);
                            }

                            StringType skuPostfix = null;
                            if (!StringUtils.isNullOrEmpty(ocrProduct.skuPostfix)) {
                                skuPostfix = TypeValueUtils.valueOf(ocrProduct.skuPostfix, ocrProduct.skuPostfixConfidence);
                            }

                            // Starts from the found model's builder and overrides only the
                            // OCR-derived extras set here.
                            product = foundProductModel.builder()
                                    .subProducts(subProducts)
                                    .descriptionPrefix(descriptionPrefix)
                                    .descriptionPostfix(descriptionPostfix)
                                    .pricePostFix(pricePostfix)
                                    .skuPrefix(skuPrefix)
                                    .skuPostfix(skuPostfix)
                                    .build();

                            break;
                        }
                    }

                    // Used when no found product matched or the detector found nothing.
                    if (product == null) {
                        product = mapper.transform(ocrProduct);
                    }

                    if (product == null) {
                        continue;
                    }

                    // A voided product is kept only when the options ask for voided products, and
                    // its sub-products are skipped with it.
                    if (!product.voided() || returnVoids) {
                       products.add(product);

                        final List<Product> subProducts = product.subProducts();
                        // When sub-products are not returned nested, those with a valid total
                        // price are moved into the top-level list and the parent's list is
                        // emptied. For example, a combo with subs priced 1.00, 2.00 and one
                        // invalid price adds two entries.
                        if (!options.returnSubProducts() && !CollectionUtils.isNullOrEmpty(subProducts)) {
                            for (final Product sub : subProducts) {
                                if (PricingUtils.valid(sub.totalPrice())) {
                                    products.add(sub);
                                }
                            }

                            subProducts.clear();
                        }
                    }


                }
            }

            // sort by receipt line
            if (!CollectionUtils.isNullOrEmpty(products)) {
                Collections.sort(products, (a, b) -> {
                    return a.line() - b.line();
                });
            }
        } catch (final Exception e) {
            // Swallowed after logging, so callers get a list that may be partial instead of an
            // exception.
            LogcatManager.event().exception(() -> e);
        }

        return products;
    }
}
