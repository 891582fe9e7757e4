// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

/** Who issued a coupon. */
public enum CouponType {
    UNKNOWN,
    STORE,
    MFGR
}
