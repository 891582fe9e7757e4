package com.microblink.internal.logo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.StringType;
import com.microblink.core.internal.CollectionUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.TypeValueUtils;
import com.microblink.internal.LogoResult;
import com.microblink.internal.Sdk;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Logo service repository.
 */
public final class LogoRepository {

    /**
     * Ignored logos.
     */
    private static final List<LogoResult> classesToIgnore = CollectionUtils.newArrayList(
        new LogoResult("_junk_image_"),
        new LogoResult("other"),
        new LogoResult("Goodwill"),
        new LogoResult("American Eagle Outfitters")
    );

    /**
     * Logo service.
     */
    @NonNull
    private final LogoService service;

    /**
     * Creates the repository with the specific service.
     *
     * @param sdk SDK instance.
     */
    public LogoRepository(@NonNull Sdk sdk) {
        service = new LogoServiceImpl(sdk);
    }

    /**
     * @param name Merchant old name.
     *
     * @return Merchant name or null.
     */
    @Nullable
    public StringType friendlyName(@NonNull StringType name) {
        // A null or empty name skips the service call. An empty friendly name from the service
        // also counts as no match, so callers get null rather than an empty value. A match keeps
        // the input's confidence.
        String value = TypeValueUtils.value(name);
        if (!StringUtils.isNullOrEmpty(value)) {
            String friendlyName = service.friendlyName(value);
            if (!StringUtils.isNullOrEmpty(friendlyName)) {
                return TypeValueUtils.valueOf(friendlyName, name.confidence());
            }
        }
        return null;
    }

    /**
     * Follows the same rules as friendlyName: empty input or an empty channel gives null, and the
     * confidence is carried over from merchantName.
     */
    public StringType channel(StringType merchantName) {
        String value = TypeValueUtils.value(merchantName);
        if (!StringUtils.isNullOrEmpty(value)) {
            String channel = service.channel(value);
            if (!StringUtils.isNullOrEmpty(channel)) {
                return TypeValueUtils.valueOf(channel, merchantName.confidence());
            }
        }
        return null;
    }

    /**
     * @param name Merchant name.
     *
     * @return Merchant banner ID.
     */
    public int bannerId(@NonNull StringType name) {
        // Unlike the name lookups, this has no empty check. The raw value goes straight to the
        // service, and its int is returned as is.
        return service.bannerId(TypeValueUtils.value(name));
    }

    /**
     * Decodes the image file and runs {@link #detection(Bitmap)} on it.
     * @param file File of the image to run detection on
     * @return Resulting logo if present
     */
    @Nullable
    public LogoResult detect(@NonNull File file) {
        try {
            // BitmapFactory returns null for a file it cannot decode. That case is logged at debug
            // level and treated as no logo. Any exception is logged and also gives null, so this
            // method does not throw.
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bmp == null) {
                LogcatManager.event().debug(() -> "Unable to decode bitmap from: " + file.getAbsolutePath());
                return null;
            }
            return detection(bmp);
        }
        catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

    /**
     * Detection via logo service.
     *
     * @param bmp Bitmap.
     *
     * @return Logo result or null.
     */
    @Nullable
    public LogoResult detection(@NonNull Bitmap bmp) {
        try {
            // Only the first detection is considered. If it matches an ignored class, the result
            // is null even when later entries would pass. Matching uses LogoResult equality.
            ArrayList<LogoResult> detections = service.detection(bmp);
            if (CollectionUtils.isNullOrEmpty(detections)) {
                return null;
            }
            else {
                LogoResult result = CollectionUtils.getFirst(detections);
                return classesToIgnore.contains(result) ? null : result;
            }
        }
        catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return null;
        }
    }

}
