// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.Nullable;

/** A line printed under a product, such as a weight or a discount text. */
public class AdditionalLine {

    private final StringType type;
    private final StringType text;
    private final int lineNumber;

    public AdditionalLine(@Nullable StringType type, @Nullable StringType text, int lineNumber) {
        this.type = type;
        this.text = text;
        this.lineNumber = lineNumber;
    }

    @Nullable
    public StringType type() {
        return type;
    }

    @Nullable
    public StringType text() {
        return text;
    }

    public int lineNumber() {
        return lineNumber;
    }
}
