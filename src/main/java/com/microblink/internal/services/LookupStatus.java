/*
 * Status values shared by product and merchant lookups; the declaration order fixes each ordinal,
 * so UNKNOWN is 0.
 */
package com.microblink.internal.services;

/**
 * State of one lookup: product lookups go PENDING then COMPLETED, merchant lookups end FOUND or
 * NOT_FOUND; UNKNOWN is a search that was never tracked.
 */
public enum LookupStatus {
    UNKNOWN,
    PENDING,
    COMPLETED,
    FOUND,
    NOT_FOUND
}
