/*
 * Builds one ProductSummary from an OCR product and its product intel result, merging the intel
 * product's fields with prices, quantities and text read by OCR. transform first copies the intel
 * product's data, then the OCR fields, and recursively maps sub-products by pairing each intel
 * sub-result with the OCR sub-product at its index. It then builds either a full Product or, for a
 * sensitive item when the options ask for filtering, a Product carrying only line and the
 * sensitive flag. It mutates the OCR product it is given, and any exception while building leaves
 * the summary null.
 */
package com.microblink.internal;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.ScanOptions;
import com.microblink.core.AdditionalLine;
import com.microblink.core.FloatType;
import com.microblink.core.Product;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.ProductIntelProductMapper;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.core.internal.services.ProductIntelProduct;
import com.microblink.core.internal.services.ProductIntelResult;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Mapper that creates {@link ProductSummary} from {@link OcrProduct} and {@link ProductIntelResult}
 */
@SuppressWarnings("WeakerAccess")
public class ProductIntelligenceResultMapper implements Mapper<ProductSummary, Pair<OcrProduct, ProductIntelResult>> {

    /**
     * options is read only for filterSensitiveData, which decides whether sensitive products are
     * stripped.
     */
    @NonNull
    private final ScanOptions options;
    /**
     * Converts OCR info lines to AdditionalLine values; called only when the OCR product has a
     * non-empty infoLines list.
     */
    @NonNull
    private final Mapper<List<AdditionalLine>, List<OcrAdditionalLine>> additionalLinesMapper;

    public ProductIntelligenceResultMapper(@NonNull ScanOptions options, @NonNull Mapper<List<AdditionalLine>, List<OcrAdditionalLine>> additionalLinesMapper) {
        this.options = options;
        this.additionalLinesMapper = additionalLinesMapper;
    }

    /**
     * Returns null when the result is null, carries the invalid index or building the Product
     * throws; otherwise a summary linking the OCR product, the result and the Product.
     */
    @Nullable
    @Override
    public ProductSummary transform(@NonNull Pair<OcrProduct, ProductIntelResult> ocrPIPair) {
        ProductSummary productSummary = null;
        List<Product> matches = null;
        Product product = null;

        List<Product> subProducts = null;
        OcrProduct ocrProduct = ocrPIPair.first;
        ProductIntelResult piResult = ocrPIPair.second;

        if (piResult != null) {
            Mapper<List<Product>, List<ProductIntelProduct>> piProductsMapper = new ProductIntelProductMapper();

            // These defaults reach the builder whenever the OCR product is null, as for an intel
            // sub-result with no OCR sub-product at its index: line -1, no price or quantity,
            // -1.0F prices and skuConfidence.
            int line = -1;
            String productNumber = null, description = null, fuzzyRsd = null, fuzzyRpn = null;
            FloatType quantity = null, price = null, priceAfterCoupons = null;
            boolean sensitive = false, voided = false;
            String unitOfMeasure = null;
            String shippingStatus = null;
            float skuConfidence = -1.0F;
            float descConfidence = 0.0F;
            float uomConfidence = 0.0F;
            float fullPrice = -1.0F;
            float totalPrice = -1.0F;
            double probability = -1.0;
            List<AdditionalLine> additionalLines = null;
            String productName = null, brand = null, category = null, size = null, rewardsGroup = null, fuelType = null, upc = null,
                    imageUrl = null, competitorRewardsGroup = null, blinkReceiptBrand = null, blinkReceiptCategory = null;

            StringType descriptionPrefix = null, descriptionPostfix = null, pricePostfix = null, skuPrefix = null, skuPostfix = null;

            Map<String, String> extendedFields = null;
            List<Map<String, String>> attributes = null;

            String sector, department, majorCategory, subCategory, itemType;
            sector = department = majorCategory = subCategory = itemType = null;

            int searchIndex = piResult.productIndex();

            // -10 marks an invalid product index
            if (searchIndex == -10) {
                LogcatManager.event().debug(() -> "Invalid product intel index");
                return null;
            }

            // possibleProducts stays null when the result lists no possible matches, rather than
            // becoming an empty list.
            List<ProductIntelProduct> intelMatches = piResult.possibleMatches();

            if (!CollectionUtils.isNullOrEmpty(intelMatches)) {
                matches = piProductsMapper.transform(intelMatches);
            }

            // fuzzyRsd and fuzzyRpn come from the result itself but are read only inside this
            // branch, so a result without a product never overrides the OCR description or sku.
            ProductIntelProduct piProduct = piResult.product();
            if (piProduct != null) {
                brand = piProduct.brand();
                category = piProduct.category();
                upc = piProduct.upc();
                imageUrl = piProduct.imageUrl();
                productName = piProduct.productName();
                size = piProduct.size();
                rewardsGroup = piProduct.rewardsGroup();
                competitorRewardsGroup = piProduct.competitorRewardsGroup();
                probability = piProduct.probability();
                blinkReceiptBrand = piProduct.blinkReceiptBrand();
                blinkReceiptCategory = piProduct.blinkReceiptCategory();
                fuzzyRsd = piResult.fuzzyRsd();
                fuzzyRpn = piResult.fuzzyRpn();
                extendedFields = piProduct.extendedFields();
                attributes = piProduct.attributes();
                sector = piProduct.sector();
                department = piProduct.department();
                majorCategory = piProduct.majorCategory();
                subCategory = piProduct.subCategory();
                itemType = piProduct.itemType();
            }

            // Everything up to build is guarded: an exception is logged, product stays null and
            // transform returns null instead of throwing.
            try {
                if (ocrProduct != null) {
                    // Writes back into the caller's OcrProduct, so the same instance reflects the
                    // sensitive flag and fuzzy values of the last result it was paired with.
                    ocrProduct.sensitive = piResult.sensitive();
                    ocrProduct.fuzzyRsd = fuzzyRsd;
                    ocrProduct.fuzzyRpn = fuzzyRpn;

                    voided = ocrProduct.voided;
                    fuelType = ocrProduct.fuelType;
                    shippingStatus = ocrProduct.shippingStatus;

                    productNumber = ocrProduct.sku;
                    skuConfidence = ocrProduct.skuConfidence;

                    description = ocrProduct.description;
                    descConfidence = ocrProduct.descriptionConfidence;

                    // quantity and price are wrapped as given with no validity check, unlike
                    // fullPrice, totalPrice and priceAfterCoupons below.
                    quantity = new FloatType(ocrProduct.quantity, ocrProduct.quantityConfidence);
                    price = new FloatType(ocrProduct.price, ocrProduct.priceConfidence);
                    unitOfMeasure = ocrProduct.uom;
                    uomConfidence = ocrProduct.uomConfidence;
                    line = ocrProduct.line;

                    // A value rejected by PricingUtils.valid leaves the -1.0F default; the same
                    // rule applies to totalPrice.
                    if (PricingUtils.valid(ocrProduct.fullPrice)) {
                        fullPrice = ocrProduct.fullPrice;
                    }

                    if (PricingUtils.valid(ocrProduct.totalPrice)) {
                        totalPrice = ocrProduct.totalPrice;
                    }

                    if (!CollectionUtils.isNullOrEmpty(ocrProduct.infoLines)) {
                        additionalLines = additionalLinesMapper.transform(ocrProduct.infoLines);
                    }

                    // priceAfterCoupons stays null, not a FloatType, when the OCR value is
                    // rejected.
                    if (PricingUtils.valid(ocrProduct.priceAfterCoupons)) {
                        priceAfterCoupons = new FloatType(ocrProduct.priceAfterCoupons, ocrProduct.priceAfterConfidence);
                    }

                    // Sub-products are mapped only when the OCR product has some: if it has
                    // sub-products but the result lists none, the Product gets an empty list, and
                    // if it has none the list stays null even when the result lists sub-results.
                    if (!CollectionUtils.isNullOrEmpty(ocrProduct.subProducts)) {
                        List<Product> subProductList = new ArrayList<>();
                        List<ProductIntelResult> piSubProducts = piResult.subproducts();
                        ArrayList<OcrProduct> ocrSubProducts = ocrProduct.subProducts;

                        if (!CollectionUtils.isNullOrEmpty(piSubProducts)) {
                            for (ProductIntelResult piSubProductResult : piSubProducts) {
                                // Each sub-result's productIndex is a position in ocrSubProducts.
                                // A negative index, or one at or past the end, gives a null OCR
                                // sub-product, and that sub-result is mapped from its product
                                // intel data alone (the invalid -10 yields none).
                                int subproductSearchIndex = piSubProductResult.productIndex();

                                OcrProduct ocrSubProduct = null;
                                if (ocrSubProducts != null && subproductSearchIndex >= 0 && subproductSearchIndex < ocrSubProducts.size()) {
                                    ocrSubProduct = ocrSubProducts.get(subproductSearchIndex);
                                }

                                // Recursive call: the sub-result goes through the same steps, so
                                // nested sub-products, sensitive filtering and fuzzy overrides
                                // apply at every depth, and the OCR sub-product is mutated the
                                // same way.
                                ProductSummary subSummary = transform(new Pair<>(ocrSubProduct, piSubProductResult));

                                Product subProduct = subSummary != null ? subSummary.product() : null;
                                // Sub-results whose mapping returns null are dropped without a
                                // gap, so the list follows the order of piSubProducts, not of the
                                // OCR sub-products.
                                if (subProduct != null) {
                                    subProductList.add(subProduct);
                                }
                            }
                        }

                        subProducts = subProductList;
                    }

                    // prefix and postfix params
                    String ocrDescriptionPrefix = ocrProduct.descriptionPrefix;
                    String ocrDescriptionPostfix = ocrProduct.descriptionPostfix;
                    String ocrPricePostfix = ocrProduct.pricePostFix;
                    String ocrSkuPrefix = ocrProduct.skuPrefix;
                    String ocrSkuPostfix = ocrProduct.skuPostfix;

                    // Empty strings count as absent here and in the four checks below, leaving the
                    // field null rather than an empty StringType.
                    if (!StringUtils.isNullOrEmpty(ocrDescriptionPrefix)) {
                        descriptionPrefix = TypeValueUtils.valueOf(ocrDescriptionPrefix, ocrProduct.descriptionPrefixConfidence);
                    }

                    if (!StringUtils.isNullOrEmpty(ocrDescriptionPostfix)) {
                        descriptionPostfix = TypeValueUtils.valueOf(ocrDescriptionPostfix, ocrProduct.descriptionPostfixConfidence);
                    }

                    if (!StringUtils.isNullOrEmpty(ocrPricePostfix)) {
                        pricePostfix = TypeValueUtils.valueOf(ocrPricePostfix, ocrProduct.pricePostFixConfidence);
                    }

                    if (!StringUtils.isNullOrEmpty(ocrSkuPrefix)) {
                        skuPrefix = TypeValueUtils.valueOf(ocrSkuPrefix, ocrProduct.skuPrefixConfidence);
                    }

                    if (!StringUtils.isNullOrEmpty(ocrSkuPostfix)) {
                        skuPostfix = TypeValueUtils.valueOf(ocrSkuPostfix, ocrProduct.skuPostfixConfidence);
                    }
                }

                // Read again from the result so the flag is set even when the OCR product is null.
                sensitive = piResult.sensitive();

                // line is set before the branch so a filtered sensitive Product still keeps its
                // line number.
                Product.Builder builder = Product.newBuilder()
                        .line(line);

                // sensitive product
                if (options.filterSensitiveData() && sensitive) {
                    product = builder.sensitive(true).build();
                } else {
                    StringType rpn;
                    // A non-empty fuzzyRpn replaces the OCR sku and drops its confidence: sku
                    // "12345" at 0.8 with fuzzyRpn "12346" gives productNumber "12346" built
                    // through the single-argument StringType.
                    if (!StringUtils.isNullOrEmpty(fuzzyRpn)) {
                        rpn = new StringType(fuzzyRpn);
                    } else {
                        rpn = new StringType(productNumber, skuConfidence);
                    }

                    StringType productDescription;
                    // Same rule for the description: a non-empty fuzzyRsd wins over the OCR
                    // description and its confidence.
                    if (!StringUtils.isNullOrEmpty(fuzzyRsd)) {
                        productDescription = new StringType(fuzzyRsd);
                    } else {
                        productDescription = new StringType(description, descConfidence);
                    }

                    // unitOfMeasure is always wrapped, even when uom is null, while totalPrice is
                    // wrapped without a confidence and fullPrice is passed as a plain float.
                    product = builder.productNumber(rpn)
                            .description(productDescription)
                            .quantity(quantity)
                            .unitPrice(price)
                            .unitOfMeasure(new StringType(unitOfMeasure, uomConfidence))
                            .totalPrice(new FloatType(totalPrice))
                            .fullPrice(fullPrice)
                            .productName(productName)
                            .brand(brand)
                            .category(category)
                            .size(size)
                            .rewardsGroup(rewardsGroup)
                            .competitorRewardsGroup(competitorRewardsGroup)
                            .upc(upc)
                            .imageUrl(imageUrl)
                            .additionalLines(additionalLines)
                            .priceAfterCoupons(priceAfterCoupons)
                            .shippingStatus(shippingStatus)
                            .voided(voided)
                            .probability(probability)
                            .possibleProducts(matches)
                            .subProducts(subProducts)
                            .sensitive(sensitive)
                            .blinkReceiptBrand(blinkReceiptBrand)
                            .blinkReceiptCategory(blinkReceiptCategory)
                            .extendedFields(extendedFields)
                            .fuelType(fuelType)
                            .descriptionPrefix(descriptionPrefix)
                            .descriptionPostfix(descriptionPostfix)
                            .pricePostFix(pricePostfix)
                            .skuPrefix(skuPrefix)
                            .skuPostfix(skuPostfix)
                            .attributes(attributes)
                            .sector(sector)
                            .department(department)
                            .majorCategory(majorCategory)
                            .subCategory(subCategory)
                            .itemType(itemType)
                            .build();
                }
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
            }

            // Only a built Product yields a summary; it keeps the mutated OCR product and the raw
            // result alongside it.
            if (product != null) {
                productSummary = new ProductSummary()
                        .ocrProduct(ocrProduct)
                        .result(piResult)
                        .product(product);
            }
        }

        return productSummary;
    }
}
