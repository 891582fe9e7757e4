/*
 * Runs edge detection on a camera frame once it passes a blur-score gate, then attaches any
 * detection with content to the frame and turns it into a result.
 */
package com.microblink

import com.microblink.internal.EdgeDetectionProcessor
import com.microblink.internal.EdgeDetectionRepository

class EdgeDetectionFrameProcessor(
    val edgeDetectionProcessor: EdgeDetectionProcessor,
    val edgeDetectionRepository: EdgeDetectionRepository,
) {

    fun process(cameraFrameResult: CameraFrameResult): EdgeDetectionResult? {
        // The blur score must strictly exceed the minimum, and shouldRunEdgeDetection is called
        // only when it does.
        if (cameraFrameResult.blurScore() > edgeDetectionProcessor.minimumEdgeBlurScore() && edgeDetectionProcessor.shouldRunEdgeDetection()) {
            val bitmap = cameraFrameResult.bitmap()

            // only detections that found some content are used
            edgeDetectionRepository.detectEdges(bitmap)?.takeIf { it.contentPercent > 0.0f }?.let { edgeDetection ->
                cameraFrameResult.edgeDetection(edgeDetection)
                return edgeDetectionProcessor.process(edgeDetection, bitmap.width, bitmap.height)
            }
        }
        // Null when either check fails, the repository returns null, or contentPercent is zero or
        // less.
        return null
    }
}
