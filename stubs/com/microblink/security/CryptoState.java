// Replacement for the maker's security library: only the members this SDK calls.
package com.microblink.security;

/**
 * Which protected material a crypto operation concerns.
 */
public enum CryptoState {
    /** The request token of the cloud OCR service. */
    RECOGNIZER_API,
    /** The merchant list. */
    DIGITAL_SCRIPTS,
    /** Payloads of background work. */
    RECOGNIZER_STORAGE
}
