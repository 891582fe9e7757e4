// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.core.License;
import com.microblink.core.internal.LicenseResponse;
import com.microblink.logcat.LogcatManager;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The network licence check. This replacement grants no licence: it sends the check and logs the
 * server's answer, and always returns a refusal (success false, no token).
 */
public final class LicenseServiceImpl {

    interface LicenseRemoteService {
        @POST("api/licenses/verify")
        Call<String> verify(@Body License license);
    }

    public LicenseServiceImpl() {
    }

    @NonNull
    @WorkerThread
    public LicenseResponse checkLicense(@NonNull License license) {
        try {
            Response<String> response = ServiceGenerator.getInstance()
                    .createService(LicenseRemoteService.class)
                    .verify(license)
                    .execute();
            String answer = response.isSuccessful() ? response.body() : ServiceUtils.errorMessage(response.errorBody());
            LogcatManager.event().debug(() -> "licence refused (HTTP " + response.code() + "): " + answer);
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
        }
        return new LicenseResponse();
    }
}
