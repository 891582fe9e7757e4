// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;

import java.util.UUID;

/** Makes a fresh receipt id (blinkReceiptId) on every call. */
public class IdGenerator {

    @NonNull
    public String id() {
        return UUID.randomUUID().toString();
    }
}
