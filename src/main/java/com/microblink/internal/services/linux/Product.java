/*
 * Holds one product line item as Gson reads it from JSON: each field is filled from the key named
 * in its SerializedName annotation rather than from its Java name. There are no setters or
 * constructors, so values come only from deserialization and are exposed through same-named
 * read-only accessors. Object fields stay null when their key is absent, while the int and boolean
 * fields fall back to 0 and false. A product can nest further products through subProducts, and
 * toString prints every field, recursing into nested products and info lines through their own
 * toString.
 */
package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.FloatType;
import com.microblink.core.StringType;

import java.util.List;

public final class Product {
    /**
     * Position of the item as given in the JSON; it reads 0 when the key is missing, so 0 cannot
     * be told apart from an absent line.
     */
    @SerializedName("line") private int line;
    @SerializedName("fullPrice") private FloatType fullPrice;
    @SerializedName("price") private FloatType price;
    /**
     * The JSON key is "qty", so renaming this field does not change the wire format but changing
     * the annotation does.
     */
    @SerializedName("qty") private FloatType quantity;
    @SerializedName("fuel_type") private String fuelType;
    @SerializedName("rpn") private StringType rpn;
    @SerializedName("rsd") private StringType rsd;
    @SerializedName("totalPrice") private FloatType totalPrice;
    @SerializedName("uom") private StringType uom;
    @SerializedName("uomPrice") private FloatType uomPrice;
    @SerializedName("uomAmount") private FloatType uomAmount;
    @SerializedName("infoLines") private List<InfoLine> infoLines;
    /**
     * Both flags default to false when the JSON omits them, so a missing key reads as an included,
     * eligible product.
     */
    @SerializedName("ignored") private boolean ignored;
    @SerializedName("not_eligible") private boolean notEligible;
    /**
     * The four prefix and postfix strings come from snake_case keys, unlike the camelCase keys
     * above, so the wire names must be kept exactly as annotated.
     */
    @SerializedName("rsd_prefix") private @Nullable String rsdPrefix;
    @SerializedName("rsd_postfix") private @Nullable String rsdPostfix;
    @SerializedName("rpn_prefix") private @Nullable String rpnPrefix;
    @SerializedName("rpn_postfix") private @Nullable String rpnPostfix;
    @SerializedName("price_postfix") private @Nullable String pricePostFix;
    /**
     * The list holds the same type, so a product can form a tree; code that walks it must handle
     * null here at each level.
     */
    @SerializedName("subProducts") private @Nullable List<Product> subProducts;

    public @Nullable List<Product> subProducts() {
        return subProducts;
    }

    public boolean ignored() {
        return ignored;
    }

    public boolean notEligible() {
        return notEligible;
    }

    public @Nullable FloatType fullPrice() {
        return fullPrice;
    }

    public @Nullable FloatType price() {
        return price;
    }

    public @Nullable FloatType quantity() {
        return quantity;
    }

    public @Nullable StringType rpn() {
        return rpn;
    }

    public @Nullable StringType rsd() {
        return rsd;
    }

    public @Nullable String fuelType() {
        return fuelType;
    }

    public @Nullable FloatType totalPrice() {
        return totalPrice;
    }

    public @Nullable StringType uom() {
        return uom;
    }

    public @Nullable FloatType uomPrice() {
        return uomPrice;
    }

    public int line() {
        return line;
    }

    public @Nullable List<InfoLine> infoLines() {
        return infoLines;
    }

    public @Nullable String rsdPrefix() {
        return rsdPrefix;
    }

    public @Nullable String rsdPostfix() {
        return rsdPostfix;
    }

    public @Nullable String rpnPrefix() {
        return rpnPrefix;
    }

    public @Nullable String rpnPostfix() {
        return rpnPostfix;
    }

    public @Nullable String pricePostFix() {
        return pricePostFix;
    }

    /**
     * The string fields are wrapped in single quotes, so a null value prints as 'null'.
     */
    @Override
    public @NonNull String toString() {
        return "Product{" +
                "line=" + line +
                ", fullPrice=" + fullPrice +
                ", price=" + price +
                ", quantity=" + quantity +
                ", fuelType='" + fuelType + '\'' +
                ", rpn=" + rpn +
                ", rsd=" + rsd +
                ", totalPrice=" + totalPrice +
                ", uom=" + uom +
                ", uomPrice=" + uomPrice +
                ", uomAmount=" + uomAmount +
                ", infoLines=" + infoLines +
                ", ignored=" + ignored +
                ", notEligible=" + notEligible +
                ", rsdPrefix='" + rsdPrefix + '\'' +
                ", rsdPostfix='" + rsdPostfix + '\'' +
                ", rpnPrefix='" + rpnPrefix + '\'' +
                ", rpnPostfix='" + rpnPostfix + '\'' +
                ", pricePostfix='" + pricePostFix + '\'' +
                ", subProducts=" + subProducts +
                '}';
    }
}
