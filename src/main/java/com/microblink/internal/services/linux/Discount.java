package com.microblink.internal.services.linux;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.FloatType;
import com.microblink.core.StringType;

/**
 * Discount.
 */
public class Discount {

  @Nullable
  @SerializedName("description")
  private StringType description;

  /**
   * A primitive, so an absent "line" key reads as 0 rather than null.
   */
  @SerializedName("line")
  private int line;

  @Nullable
  @SerializedName("price")
  private FloatType price;

  @Nullable
  @SerializedName("sku")
  private StringType sku;

  @Nullable
  @SerializedName("type")
  private StringType type;

  /**
   * Line int.
   *
   * @return the int
   */
  public int line() {
    return line;
  }

  /**
   * Description string type.
   *
   * @return the string type
   */
  @Nullable
  public StringType description() {
    return description;
  }

  /**
   * Price float type.
   *
   * @return the float type
   */
  @Nullable
  public FloatType price() {
    return price;
  }

  /**
   * Sku string type.
   *
   * @return the string type
   */
  @Nullable
  public StringType sku() {
    return sku;
  }

  /**
   * Type string type.
   *
   * @return the string type
   */
  @Nullable
  public StringType type() {
    return type;
  }

  /**
   * Embeds the toString of each typed field. Absent fields print as "null".
   */
  @NonNull
  @Override
  public String toString() {
    return "Discount{" +
        "description=" + description +
        ", line=" + line +
        ", price=" + price +
        ", sku=" + sku +
        ", type=" + type +
        '}';
  }
}
