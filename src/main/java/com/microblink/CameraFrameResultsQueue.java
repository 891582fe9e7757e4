/*
 * Keeps at most one camera result, chosen by blur score, for a consumer to take. Enqueue drops a
 * result below the current threshold unless it is a TakePictureResult. A result that passes
 * replaces the tail when it scores strictly higher; otherwise it is added only while the queue is
 * below its capacity of one. Two nested implementations apply the same rules: a deque on Lollipop
 * and later, and a linked queue before it, where the tail is found by iterating. Each guards
 * compound steps with its own lock object, while the threshold sits in an AtomicInteger read and
 * written outside the lock.
 */
package com.microblink;

import android.os.Build;

import androidx.annotation.NonNull;

import com.microblink.internal.CameraUtil;
import com.microblink.logcat.LogcatManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

final class CameraFrameResultsQueue implements CameraFrameQueue<BitmapResult> {

    /**
     * With capacity one the queue holds at most one result; e.g. with 50 queued, an incoming 40 is
     * dropped and an incoming 60 replaces it.
     */
    private static final int MAX_QUEUE_CAPACITY = 1;
    private CameraFrameQueue<BitmapResult> queue;

    private static final class ConcurrentCameraFrameLinkedDeque implements CameraFrameQueue<BitmapResult> {

        private final ConcurrentLinkedDeque<BitmapResult> queue;
        private final AtomicInteger atomicBlurScore;
        private final Object lock;

        private ConcurrentCameraFrameLinkedDeque() {
            queue = new ConcurrentLinkedDeque<>();
            // The threshold starts at CameraUtil's minimum acceptable score until blurScore(int)
            // changes it.
            atomicBlurScore = new AtomicInteger(CameraUtil.MIN_ACCEPTABLE_BLUR_SCORE);
            lock = new Object();
        }

        @Override
        public void enqueue(@NonNull BitmapResult result) {

            // The lock makes read-tail, remove and add one step relative to dequeue and clear; the
            // deque alone only makes single calls thread-safe.
            synchronized (lock) {
                try {
                    int blurScore = result.blurScore();

                    // A TakePictureResult passes the threshold regardless of score; e.g. with the
                    // threshold at 100, a score of 80 is kept only if it is a picture result.
                    if (blurScore >= blurScore() || result instanceof TakePictureResult) {
                        if (!queue.isEmpty()) {

                            BitmapResult last = queue.getLast();

                            // Strictly greater, so an equal score keeps the result already queued.
                            if (last != null && blurScore > last.blurScore()) {
                                queue.removeLast();
                                queue.add(result);
                            } else {
                                // A result that does not beat the tail is added only while there
                                // is room below MAX_QUEUE_CAPACITY.
                                if (queue.size() < MAX_QUEUE_CAPACITY) {
                                    queue.add(result);
                                }
                            }
                        } else {
                            queue.add(result);
                        }
                    }
                } catch (Exception exception) {
                    // Any exception, including one from the result's blurScore(), is logged and
                    // the result is dropped without propagating.
                    LogcatManager.event().exception(() -> exception);
                }
            }
        }

        @Override
        public void blurScore(int score) {
            // Written without the lock; an enqueue in progress compares against whichever value it
            // read at its start.
            atomicBlurScore.set(score);
        }

        @Override
        public int blurScore() {
            return atomicBlurScore.get();
        }

        @Override
        public BitmapResult dequeue() {
            BitmapResult result = null;
            synchronized (lock) {
                if (!queue.isEmpty()) {
                    result = queue.remove();
                }
            }

            return result;
        }

        @Override
        public boolean isEmpty() {
            synchronized (lock) {
                return queue.isEmpty();
            }
        }

        @Override
        public int size() {
            int size = 0;
            synchronized (lock) {
                size = queue.size();
            }

            return size;
        }

        @Override
        public void clear() {
            synchronized (lock) {
                queue.clear();
            }
        }
    }

    /**
     * Same rules as the deque variant; ConcurrentLinkedQueue has no tail access, so the tail is
     * found through getLast.
     */
    private static final class ConcurrentCameraFrameLinkedQueue implements CameraFrameQueue<BitmapResult> {

        private ConcurrentLinkedQueue<BitmapResult> queue;
        private AtomicInteger blurScore;
        private final Object lock;

        private ConcurrentCameraFrameLinkedQueue() {
            queue = new ConcurrentLinkedQueue<>();
            blurScore = new AtomicInteger(CameraUtil.MIN_ACCEPTABLE_BLUR_SCORE);
            lock = new Object();
        }

        /**
         * Walks the iterator to its final element, or returns null when empty; enqueue keeps the
         * queue at one element or fewer, so the walk stays short.
         */
        private BitmapResult getLast() {
            BitmapResult result = null;

            Iterator<BitmapResult> iterator = queue.iterator();

            while (iterator.hasNext()) {
                result = iterator.next();
            }

            return result;
        }

        @Override
        public void enqueue(@NonNull BitmapResult result) {

            synchronized (lock) {
                try {
                    int blurScore = result.blurScore();

                    if (blurScore >= blurScore() || result instanceof TakePictureResult) {
                        if (!queue.isEmpty()) {

                            BitmapResult last = getLast();

                            if (last != null && blurScore > last.blurScore()) {
                                // remove(Object) drops the first element equal to last, which with
                                // at most one element is the tail.
                                queue.remove(last);
                                queue.add(result);
                            } else {
                                if (queue.size() < MAX_QUEUE_CAPACITY) {
                                    queue.add(result);
                                }
                            }
                        } else {
                            queue.add(result);
                        }
                    }
                } catch (Exception exception) {
                    LogcatManager.event().exception(() -> exception);
                }
            }
        }

        @Override
        public void blurScore(int value) {
            blurScore.set(value);
        }

        @Override
        public int blurScore() {
            return blurScore.get();
        }

        /**
         * Checks emptiness under the same lock so remove() cannot throw on a queue emptied by
         * another thread.
         */
        @Override
        public BitmapResult dequeue() {
            BitmapResult result = null;
            synchronized (lock) {
                if (!queue.isEmpty()) {
                    result = queue.remove();
                }
            }

            return result;
        }

        @Override
        public boolean isEmpty() {
            synchronized (lock) {
                return queue.isEmpty();
            }
        }

        @Override
        public int size() {

            int size = 0;

            synchronized (lock) {
                size = queue.size();
            }

            return size;
        }

        @Override
        public void clear() {
            synchronized (lock) {
                queue.clear();
            }
        }
    }


    CameraFrameResultsQueue() {
        // ConcurrentLinkedDeque needs API 21, so older devices get the iterator-based queue
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            queue = new ConcurrentCameraFrameLinkedDeque();
        } else {
            queue = new ConcurrentCameraFrameLinkedQueue();
        }
    }

    /**
     * Every operation forwards to the implementation chosen in the constructor.
     */
    @Override
    public void enqueue(@NonNull BitmapResult result) {
        queue.enqueue(result);
    }

    @Override
    public void blurScore(int blurScore) {
        queue.blurScore(blurScore);
    }

    @Override
    public int blurScore() {
        return queue.blurScore();
    }

    @Override
    public BitmapResult dequeue() {
        return queue.dequeue();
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
        return "CameraFrameResultsQueue{" +
                "queue=" + queue +
                '}';
    }
}
