/*
 * Converts a parsed product, including its info lines and any nested sub-products, into an
 * OcrProduct. Each field's value and confidence are copied when present, with rpn becoming sku and
 * rsd becoming description. Sub-products go through this same transform recursively. The prefix
 * and postfix tags are copied as plain strings with a fixed confidence.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;

import com.microblink.core.FloatType;
import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.Mapper;
import com.microblink.core.internal.PricingUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.OcrProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Linux product mapper.
 */
public final class LinuxProductMapper implements Mapper<OcrProduct, Product> {

  @NonNull
  @Override
  public OcrProduct transform(@NonNull Product lProduct) {
    final OcrProduct product = new OcrProduct();

    product.fuelType = lProduct.fuelType();

    final FloatType fullPrice = lProduct.fullPrice();
    // Full price and total price are copied only when PricingUtils.valid accepts them. Price,
    // quantity and the uom fields only need to be non-null.
    if (PricingUtils.valid(fullPrice)) {
      product.fullPrice = TypeValueUtils.value(fullPrice);
      product.fullPriceConfidence = TypeValueUtils.confidence(fullPrice);
    }

    final FloatType price = lProduct.price();
    if (price != null) {
      product.price = TypeValueUtils.value(price);
      product.priceConfidence = TypeValueUtils.confidence(price);
    }

    final FloatType quantity = lProduct.quantity();
    if (quantity != null) {
      product.quantity = TypeValueUtils.value(quantity);
      product.quantityConfidence = TypeValueUtils.confidence(quantity);
    }

    final StringType rpn = lProduct.rpn();
    if (rpn != null) {
      product.sku = TypeValueUtils.value(rpn);
      product.skuConfidence = TypeValueUtils.confidence(rpn);
    } else {
      // With no rpn, the sku becomes the empty string rather than staying unset, while other
      // missing fields are left untouched.
      product.sku = "";
    }

    final StringType rsd = lProduct.rsd();
    if (rsd != null) {
      product.description = TypeValueUtils.value(rsd);
      product.descriptionConfidence = TypeValueUtils.confidence(rsd);
    }

    final FloatType totalPrice = lProduct.totalPrice();
    if (PricingUtils.valid(totalPrice)) {
      product.totalPrice = TypeValueUtils.value(totalPrice);
      product.totalPriceConfidence = TypeValueUtils.confidence(totalPrice);
    }

    final StringType uom = lProduct.uom();
    if (uom != null) {
      product.uom = TypeValueUtils.value(uom);
      product.uomConfidence = TypeValueUtils.confidence(uom);
    }

    final FloatType uomPrice = lProduct.uomPrice();
    if (uomPrice != null) {
      product.uomPrice = TypeValueUtils.value(uomPrice);
      product.uomPriceConfidence = TypeValueUtils.confidence(uomPrice);
    }

    product.line = lProduct.line();

    final List<InfoLine> lLines = lProduct.infoLines();
    // infoLines stays unset when the source list is null or empty. Otherwise it receives the list
    // built by LinuxInfoLinesMapper.
    if (!CollectionUtils.isNullOrEmpty(lLines)) {
      final LinuxInfoLinesMapper mapper = new LinuxInfoLinesMapper();
      product.infoLines = mapper.transform(lLines);
    }

    final List<Product> lSubProducts = lProduct.subProducts();
    // subProducts ends up null, not an empty list, when the source has none. Each nested product
    // is mapped by this same method, so nesting of any depth is followed down to products with no
    // sub-products.
    ArrayList<OcrProduct> ocrSubProducts = null;
    if (!CollectionUtils.isNullOrEmpty(lSubProducts)) {
      ocrSubProducts = new ArrayList<>();
      for (Product lSubProduct : lSubProducts) {
        ocrSubProducts.add(transform(lSubProduct));
      }
    }
    product.subProducts = ocrSubProducts;

    // line item tags are always reported with full confidence
    final String rsdPrefix = lProduct.rsdPrefix();
    // Null or empty tags are skipped, so both the tag and its confidence stay unset.
    if (!StringUtils.isNullOrEmpty(rsdPrefix)) {
      product.descriptionPrefix = rsdPrefix;
      product.descriptionPrefixConfidence = 100.0F;
    }

    final String pricePostfix = lProduct.pricePostFix();
    if (!StringUtils.isNullOrEmpty(pricePostfix)) {
      product.pricePostFix = pricePostfix;
      product.pricePostFixConfidence = 100.0F;
    }

    final String rsdPostfix = lProduct.rsdPostfix();
    if (!StringUtils.isNullOrEmpty(rsdPostfix)) {
      product.descriptionPostfix = rsdPostfix;
      product.descriptionPostfixConfidence = 100.0F;
    }

    final String rpnPrefix = lProduct.rpnPrefix();
    if (!StringUtils.isNullOrEmpty(rpnPrefix)) {
      product.skuPrefix = rpnPrefix;
      product.skuPrefixConfidence = 100.0F;
    }

    final String rpnPostfix = lProduct.rpnPostfix();
    if (!StringUtils.isNullOrEmpty(rpnPostfix)) {
      product.skuPostfix = rpnPostfix;
      product.skuPostfixConfidence = 100.0F;
    }

    return product;
  }

}
