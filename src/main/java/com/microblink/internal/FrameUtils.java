/*
 * Gives the directories used for captured camera frames, writes Bitmap frames into them as
 * compressed files, and deletes stored frames by id. The directory helpers build paths under the
 * app's internal files dir or its external files dir. internal() always writes a JPEG into the
 * internal remote directory, while capture() picks internal or external storage and the format
 * from FrameCharacteristics. fileName() puts the receipt id into each name, which is what lets
 * deleteFilesById find frames in the internal remote directory by substring. Both writers create
 * their directory first and return null when no file exists after writing.
 */
package com.microblink.internal;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.FrameCharacteristics;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.io.IOException;
import java.io.FilenameFilter;

import okio.BufferedSink;
import okio.Okio;

/**
 * Utility class for frame storage and manipulation
 */
public final class FrameUtils {

    public static final String DIRECT = "direct";

    public static final String CAPTURED = "captured";

    /**
     * Relative path used both under the external files dir and under the internal files dir, so
     * the same name maps to two separate locations.
     */
    public static final String CAPTURED_DIRECTORY = "/microblink/captured";

    private static final String CAPTURED_INTERNAL_DIRECTORY = "/microblink/internal/captured";

    private static final String CAPTURED_INTERNAL_RETRY_DIRECTORY = "/microblink/internal/retry";

    private FrameUtils() {
        throw new InstantiationError("constructor can't be called!");
    }

    @NonNull
    public static File externalCaptureDirectory(@NonNull Context context) {
        // Android creates this directory when it returns a path.
        return context.getExternalFilesDir(CAPTURED_DIRECTORY);
    }

    @NonNull
    public static File internalCaptureDirectory(@NonNull Context context) {
        // Only builds a path; nothing is created on disk until a writer calls mkdirs.
        return new File(context.getFilesDir(), CAPTURED_DIRECTORY);
    }

    @NonNull
    public static File internalRemoteCaptureDirectory(@NonNull Context context) {
        return new File(context.getFilesDir(), CAPTURED_INTERNAL_DIRECTORY);
    }

    @NonNull
    public static File retryDirectory(@NonNull Context context) {
        return new File(context.getFilesDir(), CAPTURED_INTERNAL_RETRY_DIRECTORY);
    }

    @Nullable
    public static File internal(
            @NonNull Context context,
            @NonNull String filename,
            @NonNull final Bitmap frame) throws IOException {
        final File internalRemoteDirectory = internalRemoteCaptureDirectory(context);
        internalRemoteDirectory.mkdirs();
        final File capture = new File(internalRemoteDirectory.getAbsolutePath(), filename);
        // An appending sink adds to a file that already has this name instead of replacing it.
        final BufferedSink sink = Okio.buffer(Okio.appendingSink(capture));
        // Always JPEG at quality 100, whatever FrameCharacteristics say elsewhere.
        frame.compress(Bitmap.CompressFormat.JPEG, 100, sink.outputStream());
        sink.flush();
        sink.close();
        LogcatManager.event()
                .debug(() -> "Writing frame: " + capture.getAbsolutePath() + " to disk");
        // Null tells the caller nothing usable was written.
        return capture.isFile() && capture.exists() ? capture : null;
    }

    @NonNull
    public static String fileName(
            @NonNull String blinkReceiptId,
            @NonNull String source,
            @NonNull String imageFormat,
            int width,
            int height,
            int blurScore) {
        // imageFormat goes straight after height with no underscore, so it has to carry
        // its own dot. For example, ("abc", "direct", ".jpg", 2, 5, 1) gives
        // abc_direct_<nanoTime>_1_2_5.jpg.
        return blinkReceiptId + '_' +
                source + '_' +
                System.nanoTime() + '_' +
                blurScore + '_' +
                width + '_' +
                height +
                imageFormat;
    }

    @Nullable
    public static File capture(
            @NonNull Context context,
            @NonNull String filename,
            @NonNull String directory,
            @NonNull final Bitmap frame,
            @NonNull FrameCharacteristics frameCharacteristics) throws IOException {

        // Defaults to internal storage; the external choice below replaces it.
        File captureDir = new File(context.getFilesDir(), directory);
        if (frameCharacteristics.externalStorage()) {
            captureDir = context.getExternalFilesDir(directory);
        }
        // getExternalFilesDir returns null when shared storage is unavailable, and then nothing is
        // written.
        if (captureDir == null) {
            return null;
        }

        // The mkdirs result is not checked; if the directory can't be made, opening the sink below
        // throws an IOException.
        captureDir.mkdirs();

        if (frameCharacteristics.externalStorage()) {
            // Hide the captured frames from the gallery
            new File(captureDir.getAbsolutePath(), ".nomedia").mkdir();
        }

        final File capture = new File(captureDir.getAbsolutePath(), filename);
        final BufferedSink sink = Okio.buffer(Okio.appendingSink(capture));
        // Format and quality both come from the caller's FrameCharacteristics.
        frame.compress(frameCharacteristics.compressFormat(),
                frameCharacteristics.compressionQuality(),
                sink.outputStream());
        sink.flush();
        sink.close();

        if (capture.isFile() && capture.exists()) {
            return capture;
        } else {
            return null;
        }
    }

    public static void deleteFilesById(@NonNull Context context, @NonNull String id) {
        LogcatManager.event().debug(() -> "Delete Frames containing id: " + id);

        // Only the internal remote directory is searched, so frames saved by capture() elsewhere
        // are left in place.
        final File internalRemoteDirectory = internalRemoteCaptureDirectory(context);
        final FilenameFilter filter = (dir, name) -> {
            LogcatManager.event().debug(() -> "Check frame: " + name + " in " + dir.getAbsolutePath());
            // Matches the id anywhere in the name, not just at its start.
            return name.contains(id);
        };

        // listFiles returns null when the directory is missing or can't be read, which falls
        // through to the not-found log.
        File[] files = internalRemoteDirectory.listFiles(filter);
        if (files != null && files.length > 0) {
            for (File frame : files) {
                if (frame != null) {
                    // A failed delete is only logged, never thrown.
                    boolean deleted = frame.delete();
                    LogcatManager.event()
                            .debug(() -> "Frame " + frame.getName() + " deleted: " + deleted);
                }
            }
        } else {
            LogcatManager.event().debug(() -> "No frames found with id: " + id);
        }
    }
}
