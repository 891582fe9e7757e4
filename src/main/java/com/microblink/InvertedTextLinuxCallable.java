/*
 * Decodes a stored frame file into a bitmap and sends it JPEG-encoded to LinuxService. The request
 * carries metadata: receipt id, frame index, banner id, country code, app package name and SDK
 * version. When the file can't be decoded or the service call throws, call() returns
 * LinuxService.EMPTY instead of throwing, so callers always get a response object.
 */
package com.microblink;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.microblink.core.BlinkReceiptCoreSdk;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.BitmapUtils;
import com.microblink.internal.country.Country;
import com.microblink.internal.services.linux.BitmapByteFrame;
import com.microblink.internal.services.linux.LinuxResponse;
import com.microblink.internal.services.linux.LinuxService;
import com.microblink.internal.services.linux.MetaData;
import com.microblink.logcat.LogcatManager;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class InvertedTextLinuxCallable implements Callable<LinuxResponse> {

    @NonNull
    private final LinuxService linuxService;
    @NonNull
    private final String countryCode;
    @NonNull
    private final String receiptId;
    @NonNull
    private final File file;

    private final int frameIndex;
    private final int bannerId;

    @NonNull
    private final Context context;

    public InvertedTextLinuxCallable(@NonNull Context context, @NonNull LinuxService service, @NonNull File file, @NonNull String countryCode, @NonNull String receiptId, int frameIndex, int bannerId) {
        this.context = Objects.requireNonNull(context).getApplicationContext();
        this.linuxService = Objects.requireNonNull(service);
        this.receiptId = receiptId;
        this.frameIndex = frameIndex;
        this.file = file;
        this.bannerId = bannerId;
        // A null or empty country code falls back to the United States ISO code.
        this.countryCode = !StringUtils.isNullOrEmpty(countryCode) ? countryCode : Country.UNITED_STATES.isoCode();
    }

    @NonNull
    @Override
    public LinuxResponse call() {
        Bitmap bitmap = BitmapUtils.decodeFile(file);
        if (bitmap == null) {
            return LinuxService.EMPTY;
        }

        try {
            return linuxService.execute(new BitmapByteFrame(bitmap, LinuxService.BITMAP_QUALITY, LinuxService.JPEG), new MetaData(receiptId, frameIndex, bannerId, countryCode, BlinkReceiptCoreSdk.packageName(context), BlinkReceiptSdk.versionName(context)));
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return LinuxService.EMPTY;
        } finally {
            // The decoded bitmap is recycled after the request whether it succeeded or threw; when
            // decoding failed, the method returned earlier and nothing needs recycling.
            BitmapUtils.recycle(bitmap);
        }
    }
}
