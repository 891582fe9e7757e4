/*
 * Holds one raw recognizer output string, set at construction and returned unchanged by result()
 * and inside toString().
 */
package com.microblink;

public final class OcrRawResult implements RecognizerResult {

    private String rawResult;

    public OcrRawResult(final String rawResult) {
        this.rawResult = rawResult;
    }

    public String result() {
        return rawResult;
    }

    @Override
    public String toString() {
        return "OcrRawResult{" +
            "rawResult='" + rawResult + '\'' +
            '}';
    }
}
