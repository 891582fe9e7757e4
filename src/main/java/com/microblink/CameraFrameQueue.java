/*
 * Contract for a queue of frame results that also carries a settable blur score threshold.
 */
package com.microblink;

import androidx.annotation.NonNull;

interface CameraFrameQueue<T> {

    void enqueue(@NonNull final T result);

    void blurScore(final int blurScore);

    int blurScore();

    T dequeue();

    boolean isEmpty();

    int size();

    void clear();
}
