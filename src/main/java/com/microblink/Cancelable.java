/*
 * A single-method interface, so a lambda or method reference can serve as the cancel action.
 */
package com.microblink;

/**
 * Work that can be told to stop.
 */
public interface Cancelable {

    void cancel();
}
