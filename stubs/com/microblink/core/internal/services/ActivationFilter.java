// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.Activation;

import java.util.ArrayList;
import java.util.List;

/** Keeps the activations whose promotion slug is one of the given slug ids. */
public class ActivationFilter {

    @NonNull
    private final List<String> slugIds;

    public ActivationFilter(@NonNull List<String> slugIds) {
        this.slugIds = slugIds;
    }

    @NonNull
    public List<Activation> filter(@Nullable List<Activation> activations) {
        List<Activation> kept = new ArrayList<>();
        if (activations != null) {
            for (Activation activation : activations) {
                if (activation != null && slugIds.contains(activation.slug())) {
                    kept.add(activation);
                }
            }
        }
        return kept;
    }
}
