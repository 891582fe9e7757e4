package com.microblink.internal.services.linux;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.microblink.core.StringType;

/**
 * Gson-bound extra text line. A missing "line" key gives 0, and missing text or type stays null.
 */
public final class InfoLine {

  @SerializedName("line")
  private int line;

  @Nullable
  @SerializedName("text")
  private StringType text;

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
   * Text string type.
   *
   * @return the string type
   */
  @Nullable
  public StringType text() {
    return text;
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
   * For logging only. Null text or type prints as "null".
   */
  @Override
  public String toString() {
    return "InfoLine{" +
        "line=" + line +
        ", text=" + text +
        ", type=" + type +
        '}';
  }

}
