package com.microblink.internal.services.linux;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * Uploads one frame and returns the parsed reply; execute never returns null and gives EMPTY on
 * any failure. Constants are implicitly public static final. EMPTY is one shared instance whose
 * success stays false, so callers must not mutate it. BITMAP_QUALITY lies in the 0 to 100 range
 * that Bitmap.compress accepts.
 */
public interface LinuxService {

    //----------------------------------------------------------------------------------------------
    // Region: Frame compression
    //----------------------------------------------------------------------------------------------

    /**
     * Compress format used for frames.
     */
    Bitmap.CompressFormat JPEG = Bitmap.CompressFormat.JPEG;

    /**
     * Quality used for bitmap compression.
     */
    int BITMAP_QUALITY = 95;

    //----------------------------------------------------------------------------------------------
    // Endregion: Frame compression
    //----------------------------------------------------------------------------------------------

    /**
     * Response singleton for the linux.
     */
    LinuxResponse EMPTY = new LinuxResponse();

    /**
     * Non google vision only.
     */
    int NON_GOOGLE_VISION_ONLY = 0;

    //----------------------------------------------------------------------------------------------
    // Region: Linux request
    //----------------------------------------------------------------------------------------------

    /**
     * Executes the linux request with given frame and meta data.
     *
     * @param frame    the frame to be used as request image.
     * @param metaData the meta data.
     * @return the received response from the server. If the request failed, empty response will be
     * returned (see {@link #EMPTY}).
     */
    @NonNull
    LinuxResponse execute(@NonNull final ByteFrame frame, @NonNull final MetaData metaData);

    //----------------------------------------------------------------------------------------------
    // Endregion: Linux request
    //----------------------------------------------------------------------------------------------
}
