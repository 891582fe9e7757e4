// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

/**
 * A promotion activation (PVP) of the licensee, as the activations service lists it; opaque here.
 */
public final class Activation {
}
