package com.microblink.internal

/**
 * Validator for scan sessions of frames. Decides whether a collected list of valid and invalid
 * scanned frames can be considered a receipt.
 */
internal object ReceiptFrameValidator {

    /**
     * @param [frames] List of Boolean values representing valid, invalid frames.
     *
     * @return true if the frame list can be considered for calling it a receipt, false otherwise.
     */
    fun isValidReceipt(frames: List<Boolean>): Boolean {
        val frameCount = frames.size

        // check if we have any frames
        if (frameCount == 0) {
            return false
        }

        // get meta-data for the entire sequence of valid frames
        val validFrameCount = frames.count { it }

        // get last frame
        val isLastFrameValid = frames[frameCount - 1]

        // refer to switch block to see the logic via each scenario
        val isValid = when (frameCount) {

            1 -> {
                // the single frame must be valid (isLastFrameValid)
                isLastFrameValid
            }

            2 -> {
                // only need to ensure one is valid
                validFrameCount >= 1
            }

            3,
            4,
            -> {
                // valid when the last frame is valid (isLastFrameValid), or at least two frames are valid
                !(!isLastFrameValid && (validFrameCount < 2))
            }

            5,
            6,
            -> {
                // valid when one of the last two frames is valid (isLastFrameValid or secondToLastFrameIsValid), or at least two frames are valid
                val secondToLastFrameIsValid = frames[frameCount - 2]
                !(!isLastFrameValid && !secondToLastFrameIsValid && (validFrameCount < 2))
            }

            else -> {

                // Only lists of 7 or more frames reach here, so indexes size-2 and size-3 always
                // exist.
                val secondToLastFrameIsValid = frames[frameCount - 2]
                val thirdToLastFrameIsValid = frames[frameCount - 3]

                // the last 3 frames must all be valid
                thirdToLastFrameIsValid && secondToLastFrameIsValid && isLastFrameValid
            }
        }

        return isValid
    }
}
