package com.microblink.internal;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.EdgeDetection;
import com.microblink.ImageResolution;

import org.jetbrains.annotations.TestOnly;

/**
 * Trims receipt frames to the detected content, choosing a strategy by frame resolution.
 */
public final class ImageResolutionProcessor {

    private static final int FRAME_1080_MAX_CONTENT_THRESHOLD = 90;

    private static final int FRAME_1080_MIN_CONTENT_THRESHOLD = 25;

    private static final double DESIRED_WIDTH = 600;

    private static final int FRAME_MIN_WIDTH_THRESHOLD = 350;

    private static final int FRAME_MAX_WIDTH_THRESHOLD = 600;

    private final EdgeDetectionRepository edgeDetectionRepository;

    public ImageResolutionProcessor(@NonNull Sdk sdk) {
        this(new EdgeDetectionRepository(sdk));
    }

    /**
     * Lets a prepared edge detection repository be supplied in place of one built from the Sdk.
     */
    @TestOnly
    public ImageResolutionProcessor(@NonNull EdgeDetectionRepository edgeDetectionRepository) {
        this.edgeDetectionRepository = edgeDetectionRepository;
    }

    private Bitmap process1080pImage(
        Bitmap image
    ) {
        // Pass through edge detection, look for a rectliner with some content
        // If found crop out the image using reported coordinates
        // If the cropped width is out of range, scale the image instead
        // The detected coordinates are already in the image's pixels.
        EdgeDetection edgeDetection = edgeDetectionRepository.detectEdges(image);
        // With no detection, or a content percent of zero or less, the frame comes back unchanged.
        if (edgeDetection != null && edgeDetection.contentPercent > 0) {
            // Only content strictly between 25 and 90 percent takes the crop-or-scale path.
            if (edgeDetection.contentPercent < FRAME_1080_MAX_CONTENT_THRESHOLD &&
                edgeDetection.contentPercent > FRAME_1080_MIN_CONTENT_THRESHOLD) {
                final Bitmap cropped = Bitmap.createBitmap(image,
                    (int) edgeDetection.x,
                    0,
                    (int) edgeDetection.width,
                    image.getHeight());
                // A crop is kept as-is only when its width is strictly between 350 and 600 px.
                if (cropped.getWidth() > FRAME_MIN_WIDTH_THRESHOLD &&
                    cropped.getWidth() < FRAME_MAX_WIDTH_THRESHOLD) {
                    return cropped;
                } else {
                    // Scaled so that the crop would be 600 px wide; for example, a 300 px crop
                    // gives 2 and a 900 px crop gives 0.67.
                    final double scaleFactor = DESIRED_WIDTH / cropped.getWidth();
                    return Bitmap.createScaledBitmap(image,
                        (int) (image.getWidth() * scaleFactor),
                        (int) (image.getHeight() * scaleFactor),
                        false);
                }
            }
            // Content outside the 25–90 range falls through to a crop by the raw detected x and
            // width, keeping full height.
            image = Bitmap.createBitmap(image,
                (int) edgeDetection.x,
                0,
                (int) edgeDetection.width,
                image.getHeight());
        }
        return image;
    }

    private Bitmap process720pImage(
        @NonNull Bitmap image
    ) {
        // Pass through edge detection
        // If found crop out the image using reported coordinates
        EdgeDetection edgeDetection = edgeDetectionRepository.detectEdges(image);
        // Any detection crops at 720p, whatever its content percent; height is always kept whole.
        if (edgeDetection != null) {
            image = Bitmap.createBitmap(image,
                (int) edgeDetection.x,
                0,
                (int) edgeDetection.width,
                image.getHeight());
        }
        return image;
    }

    /**
     * Process an image based on the resolution of the image provided.
     * If the resolution is 720p, the image is processed by detecting edges and cropping the image
     * If the resolution is 1080p,  the image is processed by detecting edges, cropping the image
     * and in some cases scaling the image
     * If the resolution is neither 720p nor 1080p, the image is returned as it is
     *
     * Processing may take time, so this method should be called on a background thread
     *
     * @param image Image to be processed
     * @return Processed image
     */
    @WorkerThread
    public Bitmap processImage(@NonNull Bitmap image) {

        ImageResolution imageResolution = ImageResolution.determineImageResolution(image);

        switch (imageResolution) {
            case RESOLUTION_720:
                return process720pImage(image);
            case RESOLUTION_1080:
                return process1080pImage(image);
            default: {
                return image;
            }
        }
    }
}
