/*
 * Mutable, parcelable holder for an edge-detection box given as x, y, width and height, plus
 * content percentages and flags for whether top and bottom edges were found. rectangle() turns the
 * box into absolute RectF bounds, and rectangleAsPercentange() divides those bounds by a given
 * image size to get fractions. Parcel reading and writing go through the fields in the same order.
 */
package com.microblink;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.logcat.LogcatManager;

public class EdgeDetection implements Parcelable {

    /**
     * Public and mutable, so any holder can change the box; both rectangle methods read the
     * current values on each call.
     */
    public float height;
    public float width;
    public float x;
    public float y;
    public float contentPercent;
    public float contentPercentForMoveCloser;
    public boolean foundBottomEdge;
    public boolean foundTopEdge;
    public boolean noEdgesFound = false;

    public static final Creator<EdgeDetection> CREATOR = new Creator<EdgeDetection>() {
        @Override
        public EdgeDetection createFromParcel(Parcel in) {
            return new EdgeDetection(in);
        }

        @Override
        public EdgeDetection[] newArray(int size) {
            return new EdgeDetection[size];
        }
    };

    public EdgeDetection() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other misreads every later field.
     */
    protected EdgeDetection(@NonNull final Parcel in) {
        height = in.readFloat();
        width = in.readFloat();
        x = in.readFloat();
        y = in.readFloat();
        contentPercent = in.readFloat();
        contentPercentForMoveCloser = in.readFloat();
        foundBottomEdge = in.readByte() != 0;
        foundTopEdge = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(@NonNull final Parcel dest, final int flags) {
        dest.writeFloat(height);
        dest.writeFloat(width);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(contentPercent);
        dest.writeFloat(contentPercentForMoveCloser);
        // Each boolean takes one byte, 1 for true, and is read back as true when non-zero.
        dest.writeByte((byte) (foundBottomEdge ? 1 : 0));
        dest.writeByte((byte) (foundTopEdge ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * provides {@link RectF} object with left, right, top and bottom bounds of detected edge.
     * @return {@link RectF}
     */
    @NonNull
    public RectF rectangle() {
        RectF rectF = new RectF();
        rectF.left = x;
        rectF.top = y;
        // Right and bottom come from position plus size; e.g. x 10, y 20, width 100, height 50
        // gives left 10, top 20, right 110, bottom 70.
        rectF.right = rectF.left + width;
        rectF.bottom = rectF.top + height;

        return rectF;
    }

    /**
     * @return {@link RectF} object with top, bottom
     * left and right bounds of found edges relative to the given width and height,
     * or null if exception occurs
     */
    @Nullable
    public RectF rectangleAsPercentange(int width, int height) {

        // Float division does not throw, so a zero width or height yields Infinity or NaN fields;
        // e.g. x 10, y 20, size 100x50 in a 200x100 image gives left 0.05, top 0.2, right 0.55,
        // bottom 0.7.
        try {
            RectF rectF = new RectF();
            rectF.top = y / height;
            rectF.left = x / width;
            rectF.bottom = (y + this.height) / height;
            rectF.right = (x + this.width)/ width;
            return rectF;
        } catch (Exception exception) {
            LogcatManager.event().exception(() -> exception);
        }

        return null;
    }

    @NonNull
    @Override
    public String toString() {
        return "EdgeDetection{" +
                "height=" + height +
                ", width=" + width +
                ", x=" + x +
                ", y=" + y +
                ", contentPercent=" + contentPercent +
                ", contentPercentForMoveCloser=" + contentPercentForMoveCloser +
                ", foundBottomEdge=" + foundBottomEdge +
                ", foundTopEdge=" + foundTopEdge +
                ", noEdgesFound=" + noEdgesFound +
                '}';
    }
}
