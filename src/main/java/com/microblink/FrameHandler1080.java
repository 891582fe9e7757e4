package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.EdgeDetectionProcessor;
import com.microblink.internal.EdgeDetectionRepository;
import com.microblink.internal.Sdk;

import org.jetbrains.annotations.TestOnly;

final class FrameHandler1080 implements FrameHandler {
    // Content percent range within which the 1080p frame is cropped to the detected edges
    private static final int FRAME_1080_MAX_CONTENT_THRESHOLD = 90;
    private static final int FRAME_1080_MIN_CONTENT_THRESHOLD = 25;
    // Accepted width range in pixels of the cropped 1080p frame; frames outside of it are scaled instead
    private static final int FRAME_MIN_WIDTH_THRESHOLD = 350;
    private static final int FRAME_MAX_WIDTH_THRESHOLD = 600;
    /**
     * Kept as a double so that the width division below is not integer division.
     */
    private static final double DESIRED_WIDTH = 600;

    private final EdgeDetectionProcessor processor;
    private final EdgeDetectionRepository repository;
    private final CameraDataListener listener;
    /**
     * Scales coordinates from the analysed frame to the 1080p frame.
     */
    private final double ratio;

    FrameHandler1080(@NonNull final Sdk sdk,
                     @Nullable final EdgeDetectionProcessor processor,
                     @NonNull final CameraDataListener listener,
                     final double resizeRatio) {
        this(new EdgeDetectionRepository(sdk), processor, listener, resizeRatio);
    }

    @TestOnly
    FrameHandler1080(@NonNull final EdgeDetectionRepository repository,
                     @Nullable final EdgeDetectionProcessor processor,
                     @NonNull final CameraDataListener listener,
                     final double resizeRatio) {
        this.repository = repository;
        this.processor = processor;
        this.listener = listener;
        this.ratio = resizeRatio;

    }

    /**
     * Runs edge detection on the frame. When the content percent falls within the 1080p thresholds,
     * the 1080p frame is cropped to the detected edges; if the cropped width is outside the accepted
     * range, the 1080p frame is scaled by the ratio of the desired width to the cropped width instead.
     * Otherwise the frame itself is cropped to the detected edges.
     *
     * @param result frame from the camera.
     * @return the frame result, with the bitmap replaced and the edge detection set when edges were found
     */
    @NonNull
    @Override
    public CameraFrameResult processImage(@NonNull final CameraFrameResult result) {
        // Edges are detected only when a processor is set, the blur score is strictly above its
        // minimum, and the processor allows it. Otherwise the result is returned unchanged.
        if (processor != null && result.blurScore() > processor.minimumEdgeBlurScore() &&
                processor.shouldRunEdgeDetection()) {
            final Bitmap frame = result.bitmap();
            final EdgeDetection edgeDetection = repository.detectEdges(frame);

            // A content percent of zero counts as no edges found.
            if (edgeDetection != null &&
                    edgeDetection.contentPercent > 0) {
                final EdgeDetectionResult edgeDetectionResult = processor.process(edgeDetection,
                        frame.getWidth(), frame.getHeight());

                if (listener != null) {
                    listener.onEdgeDetectionResults(edgeDetectionResult);
                }

                // Both bounds are exclusive, so 25 or 90 exactly takes the plain crop path.
                if (edgeDetection.contentPercent < FRAME_1080_MAX_CONTENT_THRESHOLD &&
                        edgeDetection.contentPercent > FRAME_1080_MIN_CONTENT_THRESHOLD) {
                    // For example, with ratio 1.5 an edge at x 100 maps to x 150 in the 1080p
                    // frame.
                    int x = (int) (edgeDetection.x * ratio);

                    final Bitmap frame1080p = result.frame1080p();

                    // Bitmap.createBitmap throws IllegalArgumentException if the region falls
                    // outside the source bitmap.
                    final Bitmap croppedBitmap = Bitmap.createBitmap(
                            frame1080p,
                            x,
                            0,
                            (int)(edgeDetection.width * ratio),
                            frame1080p.getHeight()
                    );

                    // The cropped width must be strictly between 350 and 600 pixels.
                    if (croppedBitmap.getWidth() > FRAME_MIN_WIDTH_THRESHOLD && croppedBitmap.getWidth() < FRAME_MAX_WIDTH_THRESHOLD) {
                        result.bitmap(croppedBitmap);
                    } else {
                        // Scaled so that the crop would be 600 wide: for example, a crop 300 wide
                        // gives 2, which scales 1080x1920 to 2160x3840. A crop 900 wide gives 0.67.
                        double differenceRatio = DESIRED_WIDTH / croppedBitmap.getWidth();

                        // Scales the whole 1080p frame, not the crop, without filtering.
                        Bitmap scaledFrame = Bitmap.createScaledBitmap(frame1080p, (int) (frame1080p.getWidth() * differenceRatio), (int) (frame1080p.getHeight() * differenceRatio), false);
                        result.bitmap(scaledFrame);
                    }
                } else {
                    // Outside the content range, the analysed frame is cropped using the unscaled
                    // edge coordinates.
                    final Bitmap croppedBitmap = Bitmap.createBitmap(
                            frame,
                            (int) edgeDetection.x,
                            0,
                            (int) edgeDetection.width,
                            frame.getHeight()
                    );

                    result.bitmap(croppedBitmap);
                }

                // The edge detection is attached only when edges were found.
                result.edgeDetection(edgeDetection);
                return result;
            }
        }

        return result;
    }
}
