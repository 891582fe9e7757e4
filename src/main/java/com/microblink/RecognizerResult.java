package com.microblink;

/**
 * A result the recognizer reports while it scans: frames, edges, text, merchants and the like.
 */
public interface RecognizerResult {
}
