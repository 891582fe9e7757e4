/*
 * Holds the values recognised for one product line as a mutable record of public fields, with no
 * logic beyond identity, comparison and printing. ProductIntelligenceResultMapper reads it, taking
 * the first description and sku slot, the prices, quantity, unit of measure, info lines,
 * sub-products and prefix/postfix strings into a Product. It also writes sensitive, fuzzyRsd and
 * fuzzyRpn back into the instance. equals and hashCode use only line and sku, so instances act as
 * keys by that pair, while matches gives a looser test that also weighs price and description.
 */
package com.microblink.internal;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Objects;

@Keep
public final class OcrProduct {

    /**
     * priceAfterCoupons is copied by ProductIntelligenceResultMapper only when PricingUtils.valid
     * accepts it, and priceAfterConfidence on the next line is used as its confidence.
     */
    public float priceAfterCoupons;
    /**
     * descriptionConfidence on this line belongs with description below, not with
     * priceAfterConfidence.
     */
    public float priceAfterConfidence, descriptionConfidence;
    @Nullable
    public String description;
    /**
     * description, description2 and description3 each carry their own count and confidence; only
     * the first slot is read by ProductIntelligenceResultMapper and only it takes part in matches,
     * and the same holds for the three sku slots.
     */
    public int descriptionCount;
    public float descriptionConfidence2;
    @Nullable
    public String description2;
    public int descriptionCount2;
    public float descriptionConfidence3;
    @Nullable
    public String description3;
    public int descriptionCount3;
    /**
     * line is half of the identity used by equals and hashCode, and the builder sets it on every
     * mapped Product, a filtered sensitive one included.
     */
    public int line;
    /**
     * sku is the other half of that identity; it may be null, and two null skus compare as equal.
     */
    @Nullable
    public String sku;
    public int count;
    // the conf of the SKU or UPC
    public float skuConfidence;
    @Nullable
    public String sku2;
    public int count2;
    public float skuConfidence2;
    public float priceConfidence;
    @Nullable
    public String sku3;
    public int count3;
    public float skuConfidence3;
    /**
     * matches compares price exactly through Float.compare, so even the smallest float difference
     * fails while NaN equals NaN.
     */
    public float price;
    // this is for in case the 2 prices are not parsed as period and decimal
    // ex: 1 323,43$ - price 323.43, price2 323
    public float price2;
    public float price3;
    // for example 0.34 for 0,34 10 637,64$
    @Nullable
    public String partialPrice;
    public float quantity;
    public float quantityConfidence;
    /**
     * totalPrice and fullPrice start at -31000.0F rather than 0; ProductIntelligenceResultMapper
     * copies them only when PricingUtils.valid accepts the value and otherwise uses -1.0F.
     */
    public float totalPrice = -31000.0F;
    public float fullPrice = -31000.0F;
    public float fullPriceConfidence;
    // unit of measure
    @Nullable
    public String uom;
    public float uomConfidence;
    public float uomAmount;
    public float uomAmountConfidence;
    // UOM price is the price per kg/ltr (unit of measure is kg/ltr)
    public float uomPrice;
    public float uomPriceConfidence;
    public boolean ignored;
    public boolean notEligible;
    public float totalPriceConfidence;
    /**
     * infoLines go through the additional-lines mapper only when non-null and non-empty; otherwise
     * the Product gets null additional lines.
     */
    @Nullable
    public ArrayList<OcrAdditionalLine> infoLines;
    // extended details
    @Nullable
    public String brand;
    @Nullable
    public String name;
    @Nullable
    public String imageUrl;
    @Nullable
    public String category;
    @Nullable
    public String upc;
    @Nullable
    public String size;
    @Nullable
    public String rewardsGroup;
    @Nullable
    public String competitorRewardsGroup;
    @Nullable
    public String shippingStatus;
    /**
     * fuzzyRsd and fuzzyRpn are overwritten by every ProductIntelligenceResultMapper.transform
     * call with a non-null result, with null when that result has no product, and when non-empty
     * they replace description and sku in the built Product.
     */
    @Nullable
    public String fuzzyRsd;
    @Nullable
    public String fuzzyRpn;
    public boolean voided;
    /**
     * probability is not read by ProductIntelligenceResultMapper, which takes probability from the
     * product intel product instead.
     */
    public double probability = -1;
    /**
     * sensitive is overwritten from the product intel result each time
     * ProductIntelligenceResultMapper maps this instance.
     */
    public boolean sensitive;
    @Nullable
    public String fuelType;
    /**
     * Sub-products are looked up by position: each product intel sub-result's productIndex indexes
     * this list, so reordering it changes which OCR sub-product pairs with which result.
     */
    @Nullable
    public ArrayList<OcrProduct> subProducts;
    /**
     * Each prefix or postfix string becomes a StringType with its confidence only when non-null
     * and non-empty; an empty string is treated like null.
     */
    @Nullable
    public String descriptionPrefix;
    public float descriptionPrefixConfidence;
    @Nullable
    public String descriptionPostfix;
    public float descriptionPostfixConfidence;
    @Nullable
    public String pricePostFix;
    public float pricePostFixConfidence;
    @Nullable
    public String skuPrefix;
    public float skuPrefixConfidence;
    @Nullable
    public String skuPostfix;
    public float skuPostfixConfidence;

    /**
     * Identity is line plus sku only, consistent with hashCode; two products on the same line with
     * the same sku are equal even if prices or descriptions differ, so a HashSet keeps just one of
     * them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        OcrProduct that = (OcrProduct) o;
        return line == that.line && Objects.equals(sku, that.sku);
    }

    @Override
    public int hashCode() {
        return Objects.hash(line, sku);
    }

    /**
     * Everything allowed to be null
     * Description and sku are compared with "OR"
     * Price has to be same
     * Line number should be same
     */
    public boolean matches(@Nullable Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OcrProduct that = (OcrProduct) o;
        return this.line == that.line &&
                Float.compare(that.price, price) == 0 &&
                (Objects.equals(description, that.description) ||
                        Objects.equals(sku, that.sku));
    }

    /**
     * Lists every field; infoLines and subProducts print through the list toString, so nested
     * sub-products appear in full.
     */
    @NonNull
    @Override
    public String toString() {
        return "OcrProduct{" +
                "priceAfterCoupons=" + priceAfterCoupons +
                ", priceAfterConfidence=" + priceAfterConfidence +
                ", description='" + description + '\'' +
                ", descriptionCount=" + descriptionCount +
                ", descriptionConfidence=" + descriptionConfidence +
                ", description2='" + description2 + '\'' +
                ", descriptionCount2=" + descriptionCount2 +
                ", descriptionConfidence2=" + descriptionConfidence2 +
                ", description3='" + description3 + '\'' +
                ", descriptionCount3=" + descriptionCount3 +
                ", descriptionConfidence3=" + descriptionConfidence3 +
                ", line=" + line +
                ", sku='" + sku + '\'' +
                ", count=" + count +
                ", skuConfidence=" + skuConfidence +
                ", sku2='" + sku2 + '\'' +
                ", count2=" + count2 +
                ", skuConfidence2=" + skuConfidence2 +
                ", priceConfidence=" + priceConfidence +
                ", sku3='" + sku3 + '\'' +
                ", count3=" + count3 +
                ", skuConfidence3=" + skuConfidence3 +
                ", price=" + price +
                ", price2=" + price2 +
                ", price3=" + price3 +
                ", partialPrice='" + partialPrice + '\'' +
                ", quantity=" + quantity +
                ", quantityConfidence=" + quantityConfidence +
                ", totalPrice=" + totalPrice +
                ", fullPrice=" + fullPrice +
                ", fullPriceConfidence=" + fullPriceConfidence +
                ", uom='" + uom + '\'' +
                ", uomConfidence=" + uomConfidence +
                ", uomAmount=" + uomAmount +
                ", uomAmountConfidence=" + uomAmountConfidence +
                ", uomPrice=" + uomPrice +
                ", uomPriceConfidence=" + uomPriceConfidence +
                ", ignored=" + ignored +
                ", notEligible=" + notEligible +
                ", totalPriceConfidence=" + totalPriceConfidence +
                ", infoLines=" + infoLines +
                ", brand='" + brand + '\'' +
                ", name='" + name + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", category='" + category + '\'' +
                ", upc='" + upc + '\'' +
                ", size='" + size + '\'' +
                ", rewardsGroup='" + rewardsGroup + '\'' +
                ", competitorRewardsGroup='" + competitorRewardsGroup + '\'' +
                ", shippingStatus='" + shippingStatus + '\'' +
                ", fuzzyRsd='" + fuzzyRsd + '\'' +
                ", fuzzyRpn='" + fuzzyRpn + '\'' +
                ", voided=" + voided +
                ", probability=" + probability +
                ", sensitive=" + sensitive +
                ", fuelType='" + fuelType + '\'' +
                ", subProducts=" + subProducts +
                ", descriptionPrefix='" + descriptionPrefix + '\'' +
                ", descriptionPrefixConfidence=" + descriptionPrefixConfidence +
                ", descriptionPostfix='" + descriptionPostfix + '\'' +
                ", descriptionPostfixConfidence=" + descriptionPostfixConfidence +
                ", pricePostFix='" + pricePostFix + '\'' +
                ", pricePostFixConfidence=" + pricePostFixConfidence +
                ", skuPrefix='" + skuPrefix + '\'' +
                ", skuPrefixConfidence=" + skuPrefixConfidence +
                ", skuPostfix='" + skuPostfix + '\'' +
                ", skuPostfixConfidence=" + skuPostfixConfidence +
                '}';
    }
}
