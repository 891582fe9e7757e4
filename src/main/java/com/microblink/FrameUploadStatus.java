/*
 * Immutable result of one frame upload: the frame that was sent, whether the server accepted it,
 * and a message holding either the response body or an error text. FrameUploadRepository reads
 * successful() to decide whether to delete the frame file or keep a copy of it for retry.
 */
package com.microblink;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

final class FrameUploadStatus {

    @NonNull
    private final FrameUpload data;
    private final boolean successful;
    @Nullable
    private final String message;

    public FrameUploadStatus(@NonNull FrameUpload data, boolean successful, @Nullable String message) {
        this.data = data;
        this.successful = successful;
        this.message = message;
    }

    @NonNull
    public FrameUpload data() {
        return data;
    }

    public boolean successful() {
        return successful;
    }

    @Nullable
    public String message() {
        return message;
    }

    @Override
    public String toString() {
        return "FrameUploadStatus{" +
                "data=" + data +
                ", successful=" + successful +
                ", message='" + message + '\'' +
                '}';
    }
}
