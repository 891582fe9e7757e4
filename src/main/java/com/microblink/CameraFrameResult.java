/*
 * Holds one processed camera frame: its bitmap, blur score, orientation, frame id, timing stats,
 * optional edge detection and optional full-resolution copy. The creation time in milliseconds is
 * taken when the constructor runs. The bitmap and edge detection can be replaced after
 * construction; every other field is fixed. Timing calls are delegated to the StatsResults passed
 * in.
 */
package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.DateUtils;

import java.security.SecureRandom;

public final class CameraFrameResult implements BitmapResult {

    /**
     * Set once in the full constructor, which every other constructor calls, so each path stamps
     * construction time.
     */
    private final long creationTimeStamp;
    private final int blurScore;
    private final StatsResults stats;
    private final long frameId;

    @NonNull
    private Bitmap bitmap;

    /**
     * Full-resolution oriented image, set by CameraFrameProcessor only for high-resolution frames;
     * null otherwise.
     */
    @Nullable
    private Bitmap frame1080p;

    private final CameraOrientation orientation;

    @Nullable
    private EdgeDetection edgeDetection;

    /**
     * Both other constructors delegate here, so this is the only place fields and the timestamp
     * are assigned.
     */
    public CameraFrameResult(int blurScore, @NonNull Bitmap bitmap, @NonNull CameraOrientation orientation,
                             @NonNull StatsResults stats, long frameId, @Nullable EdgeDetection edgeDetection,
                             @Nullable Bitmap frame1080p) {

        this.blurScore = blurScore;
        this.bitmap = bitmap;
        this.orientation = orientation;
        this.stats = stats;
        this.frameId = frameId;
        this.edgeDetection = edgeDetection;
        this.creationTimeStamp = DateUtils.nowInMilliseconds();
        this.frame1080p = frame1080p;
    }

    public CameraFrameResult(int blurScore, @NonNull Bitmap bitmap, @NonNull CameraOrientation orientation,
                             @NonNull StatsResults results, long frameId) {
        this(blurScore, bitmap, orientation, results, frameId, null, null);
    }

    public CameraFrameResult(@NonNull Bitmap bitmap, @NonNull CameraOrientation orientation) {
        // A bare bitmap carries no score, stats or id, so this fills in -1, fresh stats and a
        // random long id.
        this(-1, bitmap, orientation, StatsResults.create(), new SecureRandom().nextLong(), null, null);
    }

    /**
     * start millisecond counter
     */
    @Override
    public void start() {
        // Delegates to stats; results from CameraFrameProcessor arrive with stats already started
        // and ended once around native work.
        stats.start();
    }

    /**
     * stop millisecond counter
     */
    @Override
    public void stop() {
        stats.end();
    }

    /**
     * the elapsed execution time between {@link CameraFrameResult#start()} and {@link CameraFrameResult#stop()} method calls
     */
    @Override
    public long duration() {
        return stats.duration();
    }

    /**
     * processed bitmap
     * @return processed bitmap
     */
    @Override
    @NonNull
    public Bitmap bitmap() {
        return bitmap;
    }

    /**
     * orientation of the frame
     * @return {@link CameraOrientation} of the frame
     */
    @Override
    @NonNull
    public CameraOrientation orientation() {
        return orientation;
    }

    /**
     * blur score of the frame
     * @return blur score. It is a heuristics and should be normalized
     */
    @Override
    public int blurScore() {
        return blurScore;
    }

    /**
     * found edges
     * @return a holder object containing info on the location of found edges, if any, otherwise null
     */
    @Override
    @Nullable
    public EdgeDetection edgeDetection() {
        return edgeDetection;
    }

    public void bitmap(@NonNull Bitmap bitmap) {
        // Replaces only the main image; frame1080p is left as it was, so the two may no longer
        // match.
        this.bitmap = bitmap;
    }

    @Override
    public void edgeDetection(@NonNull EdgeDetection edgeDetection) {
        // Lets edge detection be attached after construction, since the processor passes null.
        this.edgeDetection = edgeDetection;
    }

    @NonNull
    public StatsResults stats() {
        return stats;
    }

    @Override
    public long frameId() {
        return frameId;
    }

    @Nullable
    public Bitmap frame1080p() {
        return frame1080p;
    }

    @Override
    public long creationDateTime() {
        // Milliseconds captured when the constructor ran, not when the camera produced the frame.
        return creationTimeStamp;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints stats and frame1080p through their own toString; the main bitmap is not included.
        return "CameraFrameResult{" +
                "creationTimeStamp=" + creationTimeStamp +
                ", blurScore=" + blurScore +
                ", stats=" + stats +
                ", frameId=" + frameId +
                ", orientation=" + orientation +
                ", frame1080p=" + frame1080p +
                ", edgeDetection=" + edgeDetection +
                '}';
    }
}
