// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A product line of a receipt, with what product lookups added to it.
 */
public class Product implements Parcelable {

    private StringType productNumber;
    private StringType description;
    private StringType unitOfMeasure;
    private StringType descriptionPrefix;
    private StringType descriptionPostfix;
    private StringType pricePostFix;
    private StringType skuPrefix;
    private StringType skuPostfix;
    private FloatType quantity;
    private FloatType unitPrice;
    private FloatType totalPrice;
    private FloatType priceAfterCoupons;
    /** -1 when missing. */
    private float fullPrice = -1;
    private String shippingStatus;
    private String fuelType;
    private String imageUrl;
    private String productName;
    private String brand;
    private String category;
    private String sector;
    private String department;
    private String majorCategory;
    private String subCategory;
    private String itemType;
    private String size;
    private String upc;
    private String rewardsGroup;
    private String competitorRewardsGroup;
    private String blinkReceiptBrand;
    private String blinkReceiptCategory;
    private List<AdditionalLine> additionalLines;
    private boolean voided;
    private Map<String, String> extendedFields;
    private List<Map<String, String>> attributes;
    private double probability;
    private List<Product> possibleProducts;
    private List<Product> subProducts;
    private boolean added;
    private boolean sensitive;
    private int line;

    Product() {
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder(new Product());
    }

    /** A builder that starts from a copy of this product. */
    @NonNull
    public Builder builder() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return new Builder(new Product(parcel));
        } finally {
            parcel.recycle();
        }
    }

    @Nullable
    public StringType productNumber() {
        return productNumber;
    }

    @Nullable
    public StringType description() {
        return description;
    }

    @Nullable
    public StringType unitOfMeasure() {
        return unitOfMeasure;
    }

    @Nullable
    public FloatType quantity() {
        return quantity;
    }

    @Nullable
    public FloatType unitPrice() {
        return unitPrice;
    }

    @Nullable
    public FloatType totalPrice() {
        return totalPrice;
    }

    @Nullable
    public FloatType priceAfterCoupons() {
        return priceAfterCoupons;
    }

    public float fullPrice() {
        return fullPrice;
    }

    @Nullable
    public String shippingStatus() {
        return shippingStatus;
    }

    @Nullable
    public String fuelType() {
        return fuelType;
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
    public String brand() {
        return brand;
    }

    @Nullable
    public String category() {
        return category;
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
    public String size() {
        return size;
    }

    @Nullable
    public String upc() {
        return upc;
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
    public List<AdditionalLine> additionalLines() {
        return additionalLines;
    }

    public boolean voided() {
        return voided;
    }

    @Nullable
    public Map<String, String> extendedFields() {
        return extendedFields;
    }

    @Nullable
    public List<Map<String, String>> attributes() {
        return attributes;
    }

    public double probability() {
        return probability;
    }

    @Nullable
    public List<Product> possibleProducts() {
        return possibleProducts;
    }

    @Nullable
    public List<Product> subProducts() {
        return subProducts;
    }

    public boolean added() {
        return added;
    }

    public boolean sensitive() {
        return sensitive;
    }

    public int line() {
        return line;
    }

    @NonNull
    @Override
    public String toString() {
        return "Product{productNumber=" + productNumber + ", description=" + description
                + ", quantity=" + quantity + ", unitPrice=" + unitPrice + ", totalPrice=" + totalPrice
                + ", productName=" + productName + ", upc=" + upc + '}';
    }

    protected Product(@NonNull Parcel in) {
        productNumber = readString(in);
        description = readString(in);
        unitOfMeasure = readString(in);
        descriptionPrefix = readString(in);
        descriptionPostfix = readString(in);
        pricePostFix = readString(in);
        skuPrefix = readString(in);
        skuPostfix = readString(in);
        quantity = readFloat(in);
        unitPrice = readFloat(in);
        totalPrice = readFloat(in);
        priceAfterCoupons = readFloat(in);
        fullPrice = in.readFloat();
        shippingStatus = in.readString();
        fuelType = in.readString();
        imageUrl = in.readString();
        productName = in.readString();
        brand = in.readString();
        category = in.readString();
        sector = in.readString();
        department = in.readString();
        majorCategory = in.readString();
        subCategory = in.readString();
        itemType = in.readString();
        size = in.readString();
        upc = in.readString();
        rewardsGroup = in.readString();
        competitorRewardsGroup = in.readString();
        blinkReceiptBrand = in.readString();
        blinkReceiptCategory = in.readString();
        if (in.readInt() == 1) {
            int count = in.readInt();
            additionalLines = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                StringType type = readString(in);
                StringType text = readString(in);
                additionalLines.add(new AdditionalLine(type, text, in.readInt()));
            }
        }
        voided = in.readInt() == 1;
        extendedFields = readMap(in);
        if (in.readInt() == 1) {
            int count = in.readInt();
            attributes = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                attributes.add(readMap(in));
            }
        }
        probability = in.readDouble();
        possibleProducts = in.readInt() == 1 ? in.createTypedArrayList(CREATOR) : null;
        subProducts = in.readInt() == 1 ? in.createTypedArrayList(CREATOR) : null;
        added = in.readInt() == 1;
        sensitive = in.readInt() == 1;
        line = in.readInt();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        writeString(dest, productNumber);
        writeString(dest, description);
        writeString(dest, unitOfMeasure);
        writeString(dest, descriptionPrefix);
        writeString(dest, descriptionPostfix);
        writeString(dest, pricePostFix);
        writeString(dest, skuPrefix);
        writeString(dest, skuPostfix);
        writeFloat(dest, quantity);
        writeFloat(dest, unitPrice);
        writeFloat(dest, totalPrice);
        writeFloat(dest, priceAfterCoupons);
        dest.writeFloat(fullPrice);
        dest.writeString(shippingStatus);
        dest.writeString(fuelType);
        dest.writeString(imageUrl);
        dest.writeString(productName);
        dest.writeString(brand);
        dest.writeString(category);
        dest.writeString(sector);
        dest.writeString(department);
        dest.writeString(majorCategory);
        dest.writeString(subCategory);
        dest.writeString(itemType);
        dest.writeString(size);
        dest.writeString(upc);
        dest.writeString(rewardsGroup);
        dest.writeString(competitorRewardsGroup);
        dest.writeString(blinkReceiptBrand);
        dest.writeString(blinkReceiptCategory);
        dest.writeInt(additionalLines != null ? 1 : 0);
        if (additionalLines != null) {
            dest.writeInt(additionalLines.size());
            for (AdditionalLine additionalLine : additionalLines) {
                writeString(dest, additionalLine.type());
                writeString(dest, additionalLine.text());
                dest.writeInt(additionalLine.lineNumber());
            }
        }
        dest.writeInt(voided ? 1 : 0);
        writeMap(dest, extendedFields);
        dest.writeInt(attributes != null ? 1 : 0);
        if (attributes != null) {
            dest.writeInt(attributes.size());
            for (Map<String, String> attribute : attributes) {
                writeMap(dest, attribute);
            }
        }
        dest.writeDouble(probability);
        dest.writeInt(possibleProducts != null ? 1 : 0);
        if (possibleProducts != null) {
            dest.writeTypedList(possibleProducts);
        }
        dest.writeInt(subProducts != null ? 1 : 0);
        if (subProducts != null) {
            dest.writeTypedList(subProducts);
        }
        dest.writeInt(added ? 1 : 0);
        dest.writeInt(sensitive ? 1 : 0);
        dest.writeInt(line);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    private static void writeString(Parcel dest, @Nullable StringType value) {
        dest.writeInt(value != null ? 1 : 0);
        if (value != null) {
            dest.writeString(value.value());
            dest.writeFloat(value.confidence());
        }
    }

    @Nullable
    private static StringType readString(Parcel in) {
        return in.readInt() == 1 ? new StringType(in.readString(), in.readFloat()) : null;
    }

    private static void writeFloat(Parcel dest, @Nullable FloatType value) {
        dest.writeInt(value != null ? 1 : 0);
        if (value != null) {
            dest.writeFloat(value.value());
            dest.writeFloat(value.confidence());
        }
    }

    @Nullable
    private static FloatType readFloat(Parcel in) {
        return in.readInt() == 1 ? new FloatType(in.readFloat(), in.readFloat()) : null;
    }

    private static void writeMap(Parcel dest, @Nullable Map<String, String> map) {
        dest.writeInt(map != null ? map.size() : -1);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        }
    }

    @Nullable
    private static Map<String, String> readMap(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, String> map = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            map.put(in.readString(), in.readString());
        }
        return map;
    }

    public static final class Builder {

        private final Product product;

        Builder(@NonNull Product product) {
            this.product = product;
        }

        @NonNull
        public Builder productNumber(@Nullable StringType productNumber) {
            product.productNumber = productNumber;
            return this;
        }

        @NonNull
        public Builder description(@Nullable StringType description) {
            product.description = description;
            return this;
        }

        @NonNull
        public Builder unitOfMeasure(@Nullable StringType unitOfMeasure) {
            product.unitOfMeasure = unitOfMeasure;
            return this;
        }

        @NonNull
        public Builder descriptionPrefix(@Nullable StringType descriptionPrefix) {
            product.descriptionPrefix = descriptionPrefix;
            return this;
        }

        @NonNull
        public Builder descriptionPostfix(@Nullable StringType descriptionPostfix) {
            product.descriptionPostfix = descriptionPostfix;
            return this;
        }

        @NonNull
        public Builder pricePostFix(@Nullable StringType pricePostFix) {
            product.pricePostFix = pricePostFix;
            return this;
        }

        @NonNull
        public Builder skuPrefix(@Nullable StringType skuPrefix) {
            product.skuPrefix = skuPrefix;
            return this;
        }

        @NonNull
        public Builder skuPostfix(@Nullable StringType skuPostfix) {
            product.skuPostfix = skuPostfix;
            return this;
        }

        @NonNull
        public Builder quantity(@Nullable FloatType quantity) {
            product.quantity = quantity;
            return this;
        }

        @NonNull
        public Builder unitPrice(@Nullable FloatType unitPrice) {
            product.unitPrice = unitPrice;
            return this;
        }

        @NonNull
        public Builder totalPrice(@Nullable FloatType totalPrice) {
            product.totalPrice = totalPrice;
            return this;
        }

        @NonNull
        public Builder priceAfterCoupons(@Nullable FloatType priceAfterCoupons) {
            product.priceAfterCoupons = priceAfterCoupons;
            return this;
        }

        @NonNull
        public Builder fullPrice(float fullPrice) {
            product.fullPrice = fullPrice;
            return this;
        }

        @NonNull
        public Builder shippingStatus(@Nullable String shippingStatus) {
            product.shippingStatus = shippingStatus;
            return this;
        }

        @NonNull
        public Builder fuelType(@Nullable String fuelType) {
            product.fuelType = fuelType;
            return this;
        }

        @NonNull
        public Builder imageUrl(@Nullable String imageUrl) {
            product.imageUrl = imageUrl;
            return this;
        }

        @NonNull
        public Builder productName(@Nullable String productName) {
            product.productName = productName;
            return this;
        }

        @NonNull
        public Builder brand(@Nullable String brand) {
            product.brand = brand;
            return this;
        }

        @NonNull
        public Builder category(@Nullable String category) {
            product.category = category;
            return this;
        }

        @NonNull
        public Builder sector(@Nullable String sector) {
            product.sector = sector;
            return this;
        }

        @NonNull
        public Builder department(@Nullable String department) {
            product.department = department;
            return this;
        }

        @NonNull
        public Builder majorCategory(@Nullable String majorCategory) {
            product.majorCategory = majorCategory;
            return this;
        }

        @NonNull
        public Builder subCategory(@Nullable String subCategory) {
            product.subCategory = subCategory;
            return this;
        }

        @NonNull
        public Builder itemType(@Nullable String itemType) {
            product.itemType = itemType;
            return this;
        }

        @NonNull
        public Builder size(@Nullable String size) {
            product.size = size;
            return this;
        }

        @NonNull
        public Builder upc(@Nullable String upc) {
            product.upc = upc;
            return this;
        }

        @NonNull
        public Builder rewardsGroup(@Nullable String rewardsGroup) {
            product.rewardsGroup = rewardsGroup;
            return this;
        }

        @NonNull
        public Builder competitorRewardsGroup(@Nullable String competitorRewardsGroup) {
            product.competitorRewardsGroup = competitorRewardsGroup;
            return this;
        }

        @NonNull
        public Builder blinkReceiptBrand(@Nullable String blinkReceiptBrand) {
            product.blinkReceiptBrand = blinkReceiptBrand;
            return this;
        }

        @NonNull
        public Builder blinkReceiptCategory(@Nullable String blinkReceiptCategory) {
            product.blinkReceiptCategory = blinkReceiptCategory;
            return this;
        }

        @NonNull
        public Builder additionalLines(@Nullable List<AdditionalLine> additionalLines) {
            product.additionalLines = additionalLines;
            return this;
        }

        @NonNull
        public Builder voided(boolean voided) {
            product.voided = voided;
            return this;
        }

        @NonNull
        public Builder extendedFields(@Nullable Map<String, String> extendedFields) {
            product.extendedFields = extendedFields;
            return this;
        }

        @NonNull
        public Builder attributes(@Nullable List<Map<String, String>> attributes) {
            product.attributes = attributes;
            return this;
        }

        @NonNull
        public Builder probability(double probability) {
            product.probability = probability;
            return this;
        }

        @NonNull
        public Builder possibleProducts(@Nullable List<Product> possibleProducts) {
            product.possibleProducts = possibleProducts;
            return this;
        }

        @NonNull
        public Builder subProducts(@Nullable List<Product> subProducts) {
            product.subProducts = subProducts;
            return this;
        }

        @NonNull
        public Builder sensitive(boolean sensitive) {
            product.sensitive = sensitive;
            return this;
        }

        @NonNull
        public Builder line(int line) {
            product.line = line;
            return this;
        }

        @NonNull
        public Product build() {
            return product;
        }
    }
}
