package com.microblink;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Results of edge detection. State is required to determine during which state the edge detection
 * process returned the results set. Content percentage represents the size of the edge detected.
 * Edges contain the found rectangle in pixels, edges to percentage, if any, the same rectangle in a
 * percentage format.
 */
public final class EdgeDetectionResult implements RecognizerResult {
    @NonNull
    private final EdgeDetectionState state;
    private final float contentPercent;
    private final boolean foundBottomEdge;
    private final boolean foundTopEdge;
    @NonNull
    private final RectF edges;
    /**
     * This may be null, so callers must check it before use.
     */
    @Nullable
    private final RectF edgesToPercentage;

    /**
     * Both booleans sit next to each other with the top edge first, so swapping foundTopEdge and
     * foundBottomEdge compiles without error. The RectF arguments are stored by reference, not
     * copied.
     */
    public EdgeDetectionResult(@NonNull EdgeDetectionState state, @NonNull RectF edges, @Nullable RectF edgesToPercentage, float contentPercent, boolean foundTopEdge, boolean foundBottomEdge) {
        this.state = state;
        this.contentPercent = contentPercent;
        this.foundBottomEdge = foundBottomEdge;
        this.foundTopEdge = foundTopEdge;
        this.edges = edges;
        this.edgesToPercentage = edgesToPercentage;
    }

    /**
     * Current detection state.
     *
     * @return the detection state.
     */
    @NonNull
    public EdgeDetectionState state() {
        return state;
    }

    /**
     * Content percent on detection. This value is between 0 - 100%
     *
     * @return the content percent.
     */
    public float contentPercent() {
        return contentPercent;
    }

    /**
     * Bottom edge detection state.
     *
     * @return true if the bottom edge was defined; otherwise false.
     */
    public boolean foundBottomEdge() {
        return foundBottomEdge;
    }

    /**
     * Top edge detection state.
     *
     * @return true if the top edge was defined; otherwise false.
     */
    public boolean foundTopEdge() {
        return foundTopEdge;
    }

    /**
     * Results if any of the edges detected in pixels.
     *
     * @return edge coordinate in pixels
     */
    @NonNull
    public RectF edges() {
        // Returns the stored instance rather than a copy, so changing it changes this result as
        // well.
        return edges;
    }

    /**
     * Results if any of the edges detected in a percentage format. Data values are between 0 - 1;
     *
     * @return edge coordinate in percentage
     */
    @Nullable
    public RectF edgesToPercentage() {
        // Returns the stored instance or null.
        return edgesToPercentage;
    }

    @Override
    public String toString() {
        return "EdgeDetectionResult{" +
                "state=" + state +
                ", contentPercent=" + contentPercent +
                ", foundBottomEdge=" + foundBottomEdge +
                ", foundTopEdge=" + foundTopEdge +
                ", edges=" + edges +
                ", edgesToPercentage=" + edgesToPercentage +
                '}';
    }
}
