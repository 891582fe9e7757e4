/*
 * Callback through which recognition hands back a result or an exception and reports blur-score
 * and processing-state changes.
 */
package com.microblink;

import androidx.annotation.NonNull;

interface RecognizeDataCallback {
    void onRecognizerResult(@NonNull RecognizerResult recognizerResult);

    void onRecognizerException(@NonNull RecognizerException recognizerException);

    void onBlurScoreChange(int newBlurScore);

    void onProcessStateChanged(int processState);
}
