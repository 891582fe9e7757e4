/*
 * Encodes a frame's capture metadata into an underscore-separated file name and reads it back.
 * fileName writes ten fields in the positions given by the index constants, then appends the
 * extension from FrameCharacteristics. parse splits a file's base name on underscores and tries
 * each deserializer in turn, returning the first non-null result. The index is set after
 * construction through the chained index(int) setter, which makes it the only mutable field.
 */
package com.microblink.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.FrameCharacteristics;
import com.microblink.core.internal.IOUtils;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.TestOnly;

public final class FrameDescriptor {

    /**
     * Positions of each field within the underscore-split file name; for example, the blur score
     * is part 3 and isScreen is part 9 of a ten-part name.
     */
    private static final int RECEIPT_ID = 0, KEY = 1, TIME = 2, BLUR_SCORE = 3, BLURRY = 4, RECEIPT = 5, WIDTH = 6, HEIGHT = 7, INDEX = 8, IS_SCREEN = 9;
    /**
     * Maps each field constant to its split position. As written, each entry equals its own
     * constant, so a lookup returns the constant itself.
     */
    private static final int[] frameDataSerializationOrder = {
        RECEIPT_ID, KEY, TIME, BLUR_SCORE, BLURRY, RECEIPT, WIDTH, HEIGHT, INDEX, IS_SCREEN
    };
    private final float height, width, blurScore;
    private final boolean blurry, receipt, isScreen;
    private final String receiptId, key;
    private int index;
    /**
     * Tried in array order by parse: the current format first, then the legacy one that has no
     * isScreen part.
     */
    private static final DescriptorDeserializer deserializers[] = new DescriptorDeserializer[]{
        new DescriptorDeserializerImpl(),
        new LegacyDeserializerImpl()
    };

    public FrameDescriptor(@NonNull String key, float height, float width, float blurScore, boolean blurry, boolean receipt, boolean isScreen, @NonNull String receiptId) {
        this.key = key;
        this.height = height;
        this.width = width;
        this.blurScore = blurScore;
        this.blurry = blurry;
        this.receipt = receipt;
        this.receiptId = receiptId;
        this.isScreen = isScreen;
    }


    /**
     * Returns null when no deserializer accepts the name. A nine-part legacy name makes the first
     * deserializer throw and log while reading part 9, and the legacy deserializer then succeeds.
     */
    @Nullable
    public static FrameDescriptor parse(@NonNull File frame) {
        FrameDescriptor result = null;
        for(DescriptorDeserializer deserializer : deserializers) {
            if((result = deserializer.parse(frame)) != null) {
                break;
            }
        }
        return  result;
    }

    private interface DescriptorDeserializer {
        @Nullable
        FrameDescriptor parse(@NonNull File frame);
    }

    private static class DescriptorDeserializerImpl implements DescriptorDeserializer {
        @Nullable
        public FrameDescriptor parse(@NonNull File frame) {
            // Any parse error is caught, logged and turned into null so parse moves on to the next
            // deserializer. This includes a name with fewer than ten parts or a non-numeric number
            // field. Boolean.parseBoolean never fails: any text other than true, ignoring case,
            // reads as false.
            try {
                String[] split = IOUtils.fileNameWithoutExtension(frame).split("_");
                return new FrameDescriptor(split[frameDataSerializationOrder[KEY]],
                        Float.parseFloat(split[frameDataSerializationOrder[HEIGHT]]),
                        Float.parseFloat(split[frameDataSerializationOrder[WIDTH]]),
                        Float.parseFloat(split[frameDataSerializationOrder[BLUR_SCORE]]),
                        Boolean.parseBoolean(split[frameDataSerializationOrder[BLURRY]]),
                        Boolean.parseBoolean(split[frameDataSerializationOrder[RECEIPT]]),
                        Boolean.parseBoolean(split[frameDataSerializationOrder[IS_SCREEN]]),
                        split[frameDataSerializationOrder[RECEIPT_ID]])
                        .index(Integer.parseInt(split[frameDataSerializationOrder[INDEX]]));
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
                return null;
            }
        }
    }

    private static class LegacyDeserializerImpl implements DescriptorDeserializer {
        @Nullable
        public FrameDescriptor parse(@NonNull File frame) {
            // Reads only parts 0 through 8, so names without the trailing isScreen part still
            // parse, and isScreen is always false here.
            try {
                String[] split = IOUtils.fileNameWithoutExtension(frame).split("_");
                return new FrameDescriptor(split[frameDataSerializationOrder[KEY]],
                        Float.parseFloat(split[frameDataSerializationOrder[HEIGHT]]),
                        Float.parseFloat(split[frameDataSerializationOrder[WIDTH]]),
                        Float.parseFloat(split[frameDataSerializationOrder[BLUR_SCORE]]),
                        Boolean.parseBoolean(split[frameDataSerializationOrder[BLURRY]]),
                        Boolean.parseBoolean(split[frameDataSerializationOrder[RECEIPT]]),
                        false,
                        split[frameDataSerializationOrder[RECEIPT_ID]]
                ).index(Integer.parseInt(split[frameDataSerializationOrder[INDEX]]));
            } catch (Exception e) {
                LogcatManager.event().exception(() -> e);
                return null;
            }
        }
    }
    public float height() {
        return height;
    }

    public float width() {
        return width;
    }

    public float blurScore() {
        return blurScore;
    }

    public boolean blurry() {
        return blurry;
    }

    public boolean receipt() {
        return receipt;
    }

    public boolean isScreen() {return isScreen;}

    @NonNull
    public String receiptId() {
        return receiptId;
    }

    public int index() {
        return index;
    }

    @NonNull
    public String key() {
        return key;
    }

    /**
     * Sets the index in place and returns this, so it can be chained after the constructor. An
     * index that is never set stays 0.
     */
    @NonNull
    public FrameDescriptor index(final int index) {
        this.index = index;
        return this;
    }

    @TestOnly
    @NonNull
    public String fileName(@NonNull FrameCharacteristics frameCharacteristics, final long nanoTime) {
        // Each float is rounded to a whole number with Locale.US formatting, so a blur score of
        // 12.6 is written as 13 and parses back as 13.0. The time part is the given nanoTime.
        return receiptId + "_" + key + "_" + nanoTime + "_" + String.format(Locale.US, "%.0f", blurScore) + "_" + blurry + "_" + receipt + "_" + String.format(Locale.US, "%.0f", width) + "_" + String.format(Locale.US, "%.0f", height) + "_" + index + "_" + isScreen + frameCharacteristics.toExtension();
    }

    @NonNull
    public String fileName(@NonNull FrameCharacteristics frameCharacteristics) {
        // Takes the time part from System.nanoTime, so names built for the same descriptor at
        // different moments differ only in that part.
        return fileName(frameCharacteristics, System.nanoTime());
    }

    /**
     * Equality ignores key and index, so frames that differ only in those compare equal.
     * Float.compare treats NaN as equal to itself and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        FrameDescriptor that = (FrameDescriptor)o;
        return Float.compare(that.height, height) == 0 && Float.compare(that.width, width) == 0 && Float.compare(that.blurScore, blurScore) == 0 && blurry == that.blurry && receipt == that.receipt && isScreen == that.isScreen && receiptId.equals(that.receiptId);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, which keeps the two consistent.
        return Objects.hash(height, width, blurScore, blurry, receipt, receiptId, isScreen);
    }
}
