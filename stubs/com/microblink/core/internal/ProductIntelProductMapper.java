// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import androidx.annotation.NonNull;

import com.microblink.core.Product;
import com.microblink.core.internal.services.ProductIntelProduct;

import java.util.ArrayList;
import java.util.List;

/** Maps product-intelligence candidates to products (a product's possible products). */
public class ProductIntelProductMapper implements Mapper<List<Product>, List<ProductIntelProduct>> {

    @NonNull
    @Override
    public List<Product> transform(@NonNull List<ProductIntelProduct> candidates) {
        List<Product> products = new ArrayList<>();
        for (ProductIntelProduct candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            products.add(Product.newBuilder()
                    .productName(candidate.productName())
                    .brand(candidate.brand())
                    .category(candidate.category())
                    .upc(candidate.upc())
                    .imageUrl(candidate.imageUrl())
                    .size(candidate.size())
                    .rewardsGroup(candidate.rewardsGroup())
                    .competitorRewardsGroup(candidate.competitorRewardsGroup())
                    .blinkReceiptBrand(candidate.blinkReceiptBrand())
                    .blinkReceiptCategory(candidate.blinkReceiptCategory())
                    .sector(candidate.sector())
                    .department(candidate.department())
                    .majorCategory(candidate.majorCategory())
                    .subCategory(candidate.subCategory())
                    .itemType(candidate.itemType())
                    .probability(candidate.probability())
                    .extendedFields(candidate.extendedFields())
                    .attributes(candidate.attributes())
                    .build());
        }
        return products;
    }
}
