/*
 * Builds the input for one recognition call from a PDF or bitmap frame, passes it to a
 * LinuxServiceImpl and returns that service's LinuxResponse. Both overloads build the same
 * MetaData from the frame's receipt id, frame index, banner id and country code, plus the app's
 * package name and SDK version name. They differ only in how the frame's content is wrapped.
 */
package com.microblink.internal.services.linux;

import android.content.Context;

import androidx.annotation.NonNull;

import com.microblink.BitmapFrame;
import com.microblink.BlinkReceiptSdk;
import com.microblink.PdfFrame;
import com.microblink.core.BlinkReceiptCoreSdk;
import com.microblink.core.internal.StringUtils;
import com.microblink.internal.country.Country;
import com.microblink.logcat.LogEvent;

import java.util.Objects;

/**
 * Linux repository.
 */
public final class LinuxRepository {

  @NonNull
  private final Context context;

  private final LinuxService service;

  @NonNull
  private final LogEvent events;

  /**
   * Instantiates a new LinuxRepository.
   *
   * @param context the context
   * @param events  the events
   */
  public LinuxRepository(@NonNull final Context context, @NonNull final LogEvent events) {
    this.events = events;
    // A null context fails here with NullPointerException. The application context kept here is
    // also the one given to the service and later used for the package and version names.
    this.context = Objects.requireNonNull(context).getApplicationContext();
    this.service = new LinuxServiceImpl(this.context);
  }

  /**
   * Recognize linux response.
   *
   * @param frame the frame
   * @return the linux response
   */
  @NonNull
  public LinuxResponse recognize(@NonNull PdfFrame frame) {
    String countryCode = frame.countryCode();
    // A frame with a null or empty country code is sent with the United States ISO code instead.
    if (StringUtils.isNullOrEmpty(countryCode)) {
      countryCode = Country.UNITED_STATES.isoCode();
    }
    return service.execute(
        new PdfByteFrame(frame.descriptor(), events),
        new MetaData(
            frame.blinkReceiptId(),
            frame.frameIndex(),
            frame.bannerId(),
            countryCode,
            BlinkReceiptCoreSdk.packageName(context),
            BlinkReceiptSdk.versionName(context)
        )
    );
  }

  /**
   * Recognize linux response.
   *
   * @param frame the frame
   * @return the linux response
   */
  @NonNull
  public LinuxResponse recognize(@NonNull BitmapFrame frame) {
    String countryCode = frame.countryCode();
    // The bitmap overload applies the same country fallback as the PDF one.
    if (StringUtils.isNullOrEmpty(countryCode)) {
      countryCode = Country.UNITED_STATES.isoCode();
    }
    // The bitmap is wrapped with the service's BITMAP_QUALITY and JPEG settings, whereas the PDF
    // overload passes its descriptor together with the log events.
    return service.execute(
        new BitmapByteFrame(frame.bitmap(), LinuxService.BITMAP_QUALITY, LinuxService.JPEG),
        new MetaData(
            frame.blinkReceiptId(),
            frame.frameIndex(),
            frame.bannerId(),
            countryCode,
            BlinkReceiptCoreSdk.packageName(context),
            BlinkReceiptSdk.versionName(context)
        )
    );
  }

}
