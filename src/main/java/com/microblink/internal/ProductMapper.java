/*
 * Builds a Product from an OcrProduct in one pass. It sets the line first and returns early for
 * filtered sensitive products. It then chooses number and description between fuzzy and OCR
 * values, maps sub-products recursively or through an injected mapper, and copies the remaining
 * fields with their confidences. Prices that fail PricingUtils.valid become -1 or, for
 * priceAfterCoupons, null, and empty affixes become null.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.ScanOptions;
import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps an OCR product to a product model locally, without product intelligence: the same fields
 * ProductIntelligenceResultMapper takes from the OCR product, with the details the OCR product
 * already carries.
 */
public final class ProductMapper implements Mapper<Product, OcrProduct> {

    @NonNull
    private final ScanOptions options;
    @Nullable
    private final Mapper<List<Product>, List<OcrProduct>> subProductsMapper;
    /**
     * One instance serves every product and sub-product this mapper handles.
     */
    @NonNull
    private final AdditionalLinesMapper additionalLinesMapper = new AdditionalLinesMapper();

    public ProductMapper(@NonNull ScanOptions options) {
        // With no sub-product mapper, sub-products go through this mapper's own transform, with
        // the same options at every level.
        this(options, null, null);
    }

    /**
     * Sub-products go through the given mapper. The discounts are not read: no caller says how
     * they relate to a product (OcrToProductMapper, the only caller, is itself never called).
     */
    public ProductMapper(@NonNull ScanOptions options, @Nullable List<Product> discounts,
                         @Nullable OcrToProductMapper subProductsMapper) {
        this.options = options;
        this.subProductsMapper = subProductsMapper;
    }

    /**
     * Returns null for a null OCR product. A sensitive product is reduced to its line when the
     * options filter sensitive data.
     */
    @Nullable
    @Override
    public Product transform(@Nullable OcrProduct ocrProduct) {
        if (ocrProduct == null) {
            return null;
        }

        Product.Builder builder = Product.newBuilder().line(ocrProduct.line);
        if (options.filterSensitiveData() && ocrProduct.sensitive) {
            // The returned product carries only its line and the sensitive flag; every other field
            // stays at the builder's default.
            return builder.sensitive(true).build();
        }

        // A fuzzy value found by an earlier lookup replaces the OCR text, as in the intel mapper.
        StringType productNumber = !StringUtils.isNullOrEmpty(ocrProduct.fuzzyRpn)
                ? new StringType(ocrProduct.fuzzyRpn)
                : new StringType(ocrProduct.sku, ocrProduct.skuConfidence);
        // When fuzzyRsd is non-empty the description carries no OCR confidence; otherwise the OCR
        // text and its confidence are kept, even when the text is empty.
        StringType description = !StringUtils.isNullOrEmpty(ocrProduct.fuzzyRsd)
                ? new StringType(ocrProduct.fuzzyRsd)
                : new StringType(ocrProduct.description, ocrProduct.descriptionConfidence);

        List<Product> subProducts = null;
        // Null and empty sub-product lists both leave subProducts null rather than an empty list.
        if (!CollectionUtils.isNullOrEmpty(ocrProduct.subProducts)) {
            if (subProductsMapper != null) {
                // The injected mapper receives the whole list, and its result is used as is.
                subProducts = subProductsMapper.transform(ocrProduct.subProducts);
            } else {
                subProducts = new ArrayList<>();
                for (OcrProduct subProduct : ocrProduct.subProducts) {
                    // Recursion follows nested sub-products to any depth, each level applies the
                    // same sensitive filter, and null entries are skipped.
                    Product product = transform(subProduct);
                    if (product != null) {
                        subProducts.add(product);
                    }
                }
            }
        }

        // A totalPrice of 12.5 that passes PricingUtils.valid is kept; one that fails becomes
        // -1.0, as does fullPrice, while an invalid priceAfterCoupons leaves that field null.
        // Quantity, unit price and unit of measure are copied with their confidences unchecked.
        return builder.productNumber(productNumber)
                .description(description)
                .quantity(new FloatType(ocrProduct.quantity, ocrProduct.quantityConfidence))
                .unitPrice(new FloatType(ocrProduct.price, ocrProduct.priceConfidence))
                .unitOfMeasure(new StringType(ocrProduct.uom, ocrProduct.uomConfidence))
                .totalPrice(new FloatType(PricingUtils.valid(ocrProduct.totalPrice) ? ocrProduct.totalPrice : -1.0F))
                .fullPrice(PricingUtils.valid(ocrProduct.fullPrice) ? ocrProduct.fullPrice : -1.0F)
                .priceAfterCoupons(PricingUtils.valid(ocrProduct.priceAfterCoupons)
                        ? new FloatType(ocrProduct.priceAfterCoupons, ocrProduct.priceAfterConfidence) : null)
                .additionalLines(additionalLinesMapper.transform(ocrProduct.infoLines))
                .productName(ocrProduct.name)
                .brand(ocrProduct.brand)
                .category(ocrProduct.category)
                .size(ocrProduct.size)
                .upc(ocrProduct.upc)
                .imageUrl(ocrProduct.imageUrl)
                .rewardsGroup(ocrProduct.rewardsGroup)
                .competitorRewardsGroup(ocrProduct.competitorRewardsGroup)
                .probability(ocrProduct.probability)
                .shippingStatus(ocrProduct.shippingStatus)
                .voided(ocrProduct.voided)
                .fuelType(ocrProduct.fuelType)
                .sensitive(ocrProduct.sensitive)
                .subProducts(subProducts)
                .descriptionPrefix(affix(ocrProduct.descriptionPrefix, ocrProduct.descriptionPrefixConfidence))
                .descriptionPostfix(affix(ocrProduct.descriptionPostfix, ocrProduct.descriptionPostfixConfidence))
                .pricePostFix(affix(ocrProduct.pricePostFix, ocrProduct.pricePostFixConfidence))
                .skuPrefix(affix(ocrProduct.skuPrefix, ocrProduct.skuPrefixConfidence))
                .skuPostfix(affix(ocrProduct.skuPostfix, ocrProduct.skuPostfixConfidence))
                .build();
    }

    @Nullable
    private static StringType affix(@Nullable String value, float confidence) {
        return StringUtils.isNullOrEmpty(value) ? null : TypeValueUtils.valueOf(value, confidence);
    }
}
