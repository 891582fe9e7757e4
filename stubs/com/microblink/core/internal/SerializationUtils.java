// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

import com.google.gson.Gson;

public final class SerializationUtils {

    public static final Gson gson = new Gson();

    private SerializationUtils() {
    }
}
