// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

public class Barcode {
    private String text;

    public String text() {
        return text;
    }
}
