/*
 * Bundles a bitmap with its EdgeDetection and StatsResults as one recognizer result, compared by
 * value. equals and hashCode both use all three fields, so two results are equal only when each
 * part is equal, and equal results share a hash.
 */
package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public final class EdgesResult implements RecognizerResult {
    private final Bitmap bitmap;
    private final EdgeDetection detection;
    private final StatsResults statsResults;

    public EdgesResult(@NonNull Bitmap bitmap, @NonNull EdgeDetection detection, @NonNull StatsResults statsResults) {
        this.bitmap = bitmap;
        this.detection = detection;
        this.statsResults = statsResults;
    }

    @NonNull
    public Bitmap bitmap() {
        return bitmap;
    }

    @NonNull
    public EdgeDetection detection() {
        return detection;
    }

    @NonNull
    public StatsResults stats() {
        return statsResults;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so only another EdgesResult can match.
        if (o == null || getClass() != o.getClass()) return false;

        EdgesResult result = (EdgesResult) o;

        // Compares each field null-safely in turn and returns false at the first mismatch.
        if (bitmap != null ? !bitmap.equals(result.bitmap) : result.bitmap != null) return false;
        if (detection != null ? !detection.equals(result.detection) : result.detection != null)
            return false;
        return statsResults != null ? statsResults.equals(result.statsResults) : result.statsResults == null;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0; with field hashes h1, h2 and h3 the result is (31*h1 + h2)*31 +
        // h3.
        int result = bitmap != null ? bitmap.hashCode() : 0;
        result = 31 * result + (detection != null ? detection.hashCode() : 0);
        result = 31 * result + (statsResults != null ? statsResults.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "EdgeResult{" +
                "resultBitmap=" + bitmap +
                ", edgeDetection=" + detection +
                ", statsResults=" + statsResults +
                '}';
    }
}
