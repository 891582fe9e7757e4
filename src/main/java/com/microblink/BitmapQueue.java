/*
 * Holds still-frame results in a lock-free concurrent FIFO: enqueue appends, dequeue polls the
 * head, and size, isEmpty and clear read or reset that same queue. The blur score is a separate
 * atomic value that callers set and read; nothing in the queue consults it.
 */
package com.microblink;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain FIFO of still frames: every frame is kept, in order, with no blur gating and no capacity
 * limit. Null slots (images that could not be processed) are dropped.
 */
final class BitmapQueue implements CameraFrameQueue<BitmapResult> {

    /**
     * Unbounded and non-blocking, so a producer and a consumer thread can enqueue and dequeue at
     * once without locking; size() walks the whole queue, so its cost grows with the number of
     * frames held.
     */
    private final ConcurrentLinkedQueue<BitmapResult> queue = new ConcurrentLinkedQueue<>();
    /**
     * Stored for the dispatcher's blur score updates; it never gates a frame here.
     */
    private final AtomicInteger blurScore = new AtomicInteger();

    @Override
    public void enqueue(@NonNull BitmapResult result) {
        if (result != null) {
            queue.add(result);
        }
    }

    @Override
    public void blurScore(int blurScore) {
        this.blurScore.set(blurScore);
    }

    @Override
    public int blurScore() {
        return blurScore.get();
    }

    @Override
    public BitmapResult dequeue() {
        // Returns null when the queue is empty, instead of throwing.
        return queue.poll();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public int size() {
        return queue.size();
    }

    @Override
    public void clear() {
        queue.clear();
    }

    @Override
    public String toString() {
        return "BitmapQueue{" +
                "queue=" + queue +
                '}';
    }
}
