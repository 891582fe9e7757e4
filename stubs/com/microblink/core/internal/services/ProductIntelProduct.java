// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/** A catalogue product that a product-intelligence lookup matched. */
public class ProductIntelProduct {

    @SerializedName("brand")
    private String brand;
    @SerializedName("category")
    private String category;
    @SerializedName("upc")
    private String upc;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("size")
    private String size;
    @SerializedName("rewards_group")
    private String rewardsGroup;
    @SerializedName("competitor_rewards_group")
    private String competitorRewardsGroup;
    @SerializedName("blink_receipt_brand")
    private String blinkReceiptBrand;
    @SerializedName("blink_receipt_category")
    private String blinkReceiptCategory;
    @SerializedName("sector")
    private String sector;
    @SerializedName("department")
    private String department;
    @SerializedName("major_category")
    private String majorCategory;
    @SerializedName("sub_category")
    private String subCategory;
    @SerializedName("item_type")
    private String itemType;
    @SerializedName("probability")
    private double probability;
    @SerializedName("extended_fields")
    private Map<String, String> extendedFields;
    @SerializedName("attributes")
    private List<Map<String, String>> attributes;

    @Nullable
    public String brand() {
        return brand;
    }

    @Nullable
    public String category() {
        return category;
    }

    @Nullable
    public String upc() {
        return upc;
    }

    @Nullable
    public String imageUrl() {
        return imageUrl;
    }

    @Nullable
    public String productName() {
        return productName;
    }

    @Nullable
    public String size() {
        return size;
    }

    @Nullable
    public String rewardsGroup() {
        return rewardsGroup;
    }

    @Nullable
    public String competitorRewardsGroup() {
        return competitorRewardsGroup;
    }

    @Nullable
    public String blinkReceiptBrand() {
        return blinkReceiptBrand;
    }

    @Nullable
    public String blinkReceiptCategory() {
        return blinkReceiptCategory;
    }

    @Nullable
    public String sector() {
        return sector;
    }

    @Nullable
    public String department() {
        return department;
    }

    @Nullable
    public String majorCategory() {
        return majorCategory;
    }

    @Nullable
    public String subCategory() {
        return subCategory;
    }

    @Nullable
    public String itemType() {
        return itemType;
    }

    public double probability() {
        return probability;
    }

    @Nullable
    public Map<String, String> extendedFields() {
        return extendedFields;
    }

    @Nullable
    public List<Map<String, String>> attributes() {
        return attributes;
    }
}
