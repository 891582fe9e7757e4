/*
 * A public-field record for a phone entry read by OCR: up to three item texts, a line number, and
 * up to three descriptions, each with a confidence. Matching suffixes go together, so description2
 * pairs with descriptionConfidence2 and so on.
 */
package com.microblink.internal;

public final class OcrPhone {

    /**
     * The item texts have no confidence fields of their own.
     */
    public String itemText;

    public String itemText2;

    public String itemText3;

    public int line;

    public String description;

    public float descriptionConfidence;

    public String description2;

    public float descriptionConfidence2;

    public String description3;

    public float descriptionConfidence3;

    @Override
    public String toString() {
        return "OcrPhone{" +
                "itemText='" + itemText + '\'' +
                ", itemText2='" + itemText2 + '\'' +
                ", itemText3='" + itemText3 + '\'' +
                ", line=" + line +
                ", description='" + description + '\'' +
                ", descriptionConfidence=" + descriptionConfidence +
                ", description2='" + description2 + '\'' +
                ", descriptionConfidence2=" + descriptionConfidence2 +
                ", description3='" + description3 + '\'' +
                ", descriptionConfidence3=" + descriptionConfidence3 +
                '}';
    }

}
