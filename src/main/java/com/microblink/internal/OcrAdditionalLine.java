/*
 * A mutable record for one extra OCR line: its text and its type, each with a confidence, and its
 * line number, all set directly through public fields.
 */
package com.microblink.internal;

public final class OcrAdditionalLine {

    public String lineText;

    public float textConfidence;

    public String type;

    public float typeConfidence;

    public int lineNumber;

    @Override
    public String toString() {
        return "OcrAdditionalLine{" +
                "lineText='" + lineText + '\'' +
                ", textConfidence=" + textConfidence +
                ", type='" + type + '\'' +
                ", typeConfidence=" + typeConfidence +
                ", lineNumber=" + lineNumber +
                '}';
    }

}
