// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal;

/** Maps a source value of type T to a result of type R. */
public interface Mapper<R, T> {

    R transform(T source);
}
