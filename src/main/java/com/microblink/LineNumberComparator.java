/*
 * Orders products by ascending line number, with null products placed before any non-null one.
 */
package com.microblink;

import androidx.annotation.Nullable;

import com.microblink.core.Product;

import java.util.Comparator;

public class LineNumberComparator implements Comparator<Product> {
    public int compare(@Nullable final Product product1, @Nullable final Product product2) {
        if (product1 == null) {
            return product2 == null ? 0 : -1;
        } else if (product2 == null) {
            return 1;
        } else {
            final int line1 = product1.line();
            final int line2 = product2.line();
            return line1 - line2;
        }
    }
}
