package com.microblink;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-retained stage codes for the recognizer. Nothing remains at runtime, so callers see plain
 * ints; each value must stay distinct.
 */
@Retention(RetentionPolicy.SOURCE)
@interface ProcessingStatus {
    /**
     * Document recognizer module is idle.
     */
    int IDLE = 0;

    /**
     * Document recognizer is preparing video frame for OCR processing.
     */
    int PREPARING_FRAME_FOR_OCR = 1;

    /**
     * Document recognizer is done processing.
     */
    int DONE = 2;

    /**
     * Document recognizer module has been cancelled.
     */
    int CANCELLED = 3;

    /**
     * Document recognizer module is processing image through BlinkReceipt SDK.
     */
    int BLINK_PROCESSING = 4;

    /**
     * Document recognizer module is done processing image through BlinkReceipt SDK.
     */
    int BLINK_PROCESSING_DONE = 5;

    /*
     * Document recognizer module is parsing results
     */
    int PARSING_RESULTS = 6;

    /*
     * Document recognizer module is finishing processing flow
     */
    int FINISHING = 7;
}
