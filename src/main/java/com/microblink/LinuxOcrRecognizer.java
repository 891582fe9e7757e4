/*
 * Runs OCR on bitmap and PDF frames. Each frame goes to one shared repository, built from the
 * context and log event, and its raw output is turned into an OcrResult by a new transformer made
 * for each call.
 */
package com.microblink;

import android.content.Context;

import androidx.annotation.NonNull;

import com.microblink.internal.services.linux.LinuxRepository;
import com.microblink.internal.services.linux.LinuxResultsTransformer;
import com.microblink.logcat.LogEvent;

final class LinuxOcrRecognizer implements OcrRecognizer {
	@NonNull
	private final LinuxRepository repository;

	/* package */ LinuxOcrRecognizer(@NonNull Context context, @NonNull LogEvent logEvent) {
		repository = new LinuxRepository(context, logEvent);
	}

	@NonNull
	@Override
	public OcrResult bitmap(@NonNull BitmapFrame frame) {
		return new LinuxResultsTransformer().transform(repository.recognize(frame));
	}

	@NonNull
	@Override
	public OcrResult pdf(@NonNull PdfFrame frame) {
		return new LinuxResultsTransformer().transform(repository.recognize(frame));
	}
}
