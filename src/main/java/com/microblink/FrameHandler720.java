/*
 * Runs optional edge detection on a camera frame, reports the processed result to a listener and
 * crops the frame to the found edges. One constructor builds the repository from the Sdk; the
 * other takes it directly.
 */
package com.microblink;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.EdgeDetectionProcessor;
import com.microblink.internal.EdgeDetectionRepository;
import com.microblink.internal.Sdk;

import org.jetbrains.annotations.TestOnly;

final class FrameHandler720 implements FrameHandler {

  private final EdgeDetectionProcessor processor;

  private final CameraDataListener listener;

  private final EdgeDetectionRepository repository;

  FrameHandler720(
    @NonNull Sdk sdk,
    @Nullable EdgeDetectionProcessor processor,
    @NonNull CameraDataListener listener
  ) {
    this(processor, listener, new EdgeDetectionRepository(sdk));
  }

  @TestOnly
  public FrameHandler720(
    EdgeDetectionProcessor processor,
    CameraDataListener listener,
    EdgeDetectionRepository repository
  ) {
    this.processor = processor;
    this.listener = listener;
    this.repository = repository;
  }

  @Override
  public @NonNull CameraFrameResult processImage(@NonNull CameraFrameResult cameraFrameResult) {

    // With no processor, or a blur score not strictly above the processor's minimum, the frame is
    // returned unchanged and is not counted.
    if (processor != null && cameraFrameResult.blurScore() > processor.minimumEdgeBlurScore()) {
      processor.incrementFrameCount();

      if (processor.shouldRunEdgeDetection()) {
        Bitmap bitmap = cameraFrameResult.bitmap();
        EdgeDetection detection = repository.detectEdges(bitmap);
        if (detection != null) {
          // Width and height come from the uncropped bitmap, before the crop below replaces it.
          EdgeDetectionResult edgeResult = processor.process(
            detection,
            bitmap.getWidth(),
            bitmap.getHeight()
          );
          if (listener != null) {
            listener.onEdgeDetectionResults(edgeResult);
          }

          // Keeps the full height and cuts columns starting at detection.x for detection.width,
          // both truncated to int: x 100.7 and width 500.3 keep columns 100 to 599.
          cameraFrameResult.bitmap(
            Bitmap.createBitmap(
              bitmap,
              (int) detection.x,
              0,
              (int) detection.width,
              bitmap.getHeight()
            )
          );
          cameraFrameResult.edgeDetection(detection);

          return cameraFrameResult;
        }
      }
    }

    return cameraFrameResult;
  }
}
