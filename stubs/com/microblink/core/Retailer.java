// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;

/**
 * Retailers the SDK treats specially, with their id and the banner id of the merchant list.
 * UNKNOWN has banner id -1: every real banner id is greater.
 */
public enum Retailer {
    UNKNOWN(0, -1),
    COSTCO(1, 1),
    MAKRO(2, 2),
    BURGER_KING(3, 3),
    POPEYES(4, 4),
    PETCO(5, 5);

    private final int id;
    private final int bannerId;

    Retailer(int id, int bannerId) {
        this.id = id;
        this.bannerId = bannerId;
    }

    public int id() {
        return id;
    }

    public int bannerId() {
        return bannerId;
    }

    /** The retailer with this banner id, UNKNOWN for any other. */
    @NonNull
    public static Retailer fromBannerId(int bannerId) {
        for (Retailer retailer : values()) {
            if (retailer.bannerId == bannerId) {
                return retailer;
            }
        }
        return UNKNOWN;
    }
}
