/*
 * Both methods build the remote service from the shared ServiceGenerator, run the call on the
 * current thread and turn every failure into a logged null, whether it is an HTTP error or a
 * thrown exception. The change date is read from the HEAD reply's headers and the list from the
 * GET body, both taken from the same fixed address.
 */
package com.microblink.internal.services.merchants;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.logcat.LogcatManager;

import java.util.Date;

import retrofit2.Response;

/**
 * Asks the merchant server when its list last changed and downloads it. Failures are logged and
 * give null.
 */
public final class MerchantServiceImpl implements MerchantService {

    /**
     * A single address serves both the HEAD and the GET request.
     */
    private static final String MERCHANTS_URL = "https://merchants.scanner.example/merchant-names-all.alp";

    @Nullable
    @WorkerThread
    @Override
    public Date lastModified() {
        try {
            // execute() blocks the calling thread until the reply arrives, which is why the method
            // is marked @WorkerThread.
            final Response<Void> response = ServiceGenerator.getInstance()
                    .createService(MerchantRemoteService.class)
                    .lastModified(MERCHANTS_URL)
                    .execute();

            // Any non-2xx code, for example 404, is logged with its code and gives null.
            if (!response.isSuccessful()) {
                LogcatManager.event().debug(() -> "merchants last modified failed " + response.code());
                return null;
            }

            // A missing or unparsable header gives null.
            return response.headers().getDate("Last-Modified");
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        return null;
    }

    @Nullable
    @WorkerThread
    @Override
    public String merchants() {
        try {
            final Response<String> response = ServiceGenerator.getInstance()
                    .createService(MerchantRemoteService.class)
                    .merchants(MERCHANTS_URL)
                    .execute();

            if (!response.isSuccessful()) {
                // The error body is turned into text before logging, so the log lambda only
                // captures a string.
                final String errorMessage = ServiceUtils.errorMessage(response.errorBody());
                LogcatManager.event().debug(() -> "merchants download failed " + errorMessage);
                return null;
            }

            // A successful reply can still have a null body, and that null is returned as it is.
            return response.body();
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }

        return null;
    }
}
