// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/** A shipment of an e-receipt order. */
public class Shipment {

    private String status;
    private List<Product> products = new ArrayList<>();

    @Nullable
    public String status() {
        return status;
    }

    @NonNull
    public List<Product> products() {
        return products;
    }
}
