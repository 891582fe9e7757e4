/*
 * Performs the remote lookup through a Retrofit service, either enqueued with a callback or
 * executed on the calling thread, and parses the reply into a response object. The reply body
 * arrives wrapped in a callback function call. Both paths therefore cut out the text between the
 * first opening and the last closing parenthesis before handing it to Gson. Failures generally end
 * in the shared EMPTY instance rather than null, and each created call is recorded so cancel can
 * stop it.
 */
package com.microblink.internal.services.abn;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ABNServiceImpl implements ABNLookupService {

    /**
     * Collects each call made by enqueue or execute so that cancel can stop those still running.
     */
    private final List<Call<?>> calls = new ArrayList<>();

    private final static String ABN_HOST_API = "https://abn.business.gov.au/json/AbnDetails.aspx?callback=callback";

    /**
     * Shared all-null result returned whenever no parsed reply is available; callers receive this
     * same instance each time.
     */
    private static final ABNResponse EMPTY = new ABNResponse();

    @Override
    public void enqueue(@NonNull String apiKey, @NonNull String taxId, @NonNull OnCompleteListener<ABNResponse> listener) {
        // Any exception while building or enqueuing the call is caught at the bottom and reported
        // to the listener as EMPTY.
        try {
            // get remote service instance
            final ABNRemoteService abnRemoteService = ServiceGenerator
                    .getInstance()
                    .createService(ABNRemoteService.class);
            // fetch business
            final Call<String> call = abnRemoteService.fetchBusiness(ABN_HOST_API, taxId, apiKey);
            // we keep track of our calls so that we can cancel them
            calls.add(call);
            // the call is enqueued for async execution
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(@NonNull final Call<String> call, @NonNull final Response<String> response) {
                    if (response.isSuccessful()) {
                        try {
                            String data = response.body();
                            ABNResponse abnResponse = null;
                            if (!StringUtils.isNullOrEmpty(data)) {
                                try {
                                    // Strips the callback wrapper, e.g. callback({"Abn":"1"})
                                    // becomes {"Abn":"1"}. With no closing parenthesis,
                                    // lastIndexOf returns -1 and substring throws; the inner catch
                                    // logs that, and EMPTY is delivered.
                                    data = data.substring(data.indexOf("(") + 1, data.lastIndexOf(")"));
                                    abnResponse = SerializationUtils.gson.fromJson(data, ABNResponse.class);
                                } catch (Exception ex) {
                                    LogcatManager.event().exception(() -> ex);
                                }
                            }
                            // A null parse result, or a null or empty body that skipped parsing,
                            // falls back to EMPTY.
                            listener.onComplete(abnResponse != null ? abnResponse : EMPTY);
                        } catch (Exception ex) {
                            // An exception thrown by the listener itself is only logged; the
                            // listener is not called a second time.
                            LogcatManager.event().exception(() -> ex);
                        }
                    } else {
                        LogcatManager.event().debug(() -> ServiceUtils.errorMessage(response.errorBody()));
                        listener.onComplete(EMPTY);
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<String> call, @NonNull final Throwable t) {
                    // A cancelled call ends here without notifying the listener, so whoever
                    // cancels gets no result callback.
                    if (call.isCanceled()) {
                        return;
                    }
                    LogcatManager.event().exception(() -> t);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (Exception ex) {
            LogcatManager.event().exception(() -> ex);
            listener.onComplete(EMPTY);
        }
    }

    @Override
    @WorkerThread
    @NonNull
    public ABNResponse execute(@NonNull String apiKey, @NonNull String taxId) {
        try {
            final Call<String> call = ServiceGenerator
                    .getInstance()
                    .createService(ABNRemoteService.class)
                    .fetchBusiness(ABN_HOST_API, taxId, apiKey);
            calls.add(call);
            // Blocks the current thread, hence the worker-thread annotation; the same unwrapping
            // and EMPTY fallback as the async path follow.
            final Response<String> response = call.execute();
            if (response.isSuccessful()) {
                String data = response.body();
                ABNResponse abnResponse = null;
                if (!StringUtils.isNullOrEmpty(data)) {
                    try {
                        data = data.substring(data.indexOf("(") + 1, data.lastIndexOf(")"));
                        abnResponse = SerializationUtils.gson.fromJson(data, ABNResponse.class);
                    } catch (Exception ex) {
                        LogcatManager.event().exception(() -> ex);
                    }
                }
                return abnResponse != null ? abnResponse : EMPTY;
            } else {
                // An unsuccessful HTTP status only logs the error body, then falls through to
                // return EMPTY.
                LogcatManager.event().debug(() -> ServiceUtils.errorMessage(response.errorBody()));
            }
        } catch (Exception ex) {
            LogcatManager.event().exception(() -> ex);
        }
        return EMPTY;
    }

    @Override
    public void cancel() {
        // Cancels, through the shared helper, each call recorded in the list, whether it came from
        // enqueue or execute.
        ServiceUtils.cancel(calls);
    }
}
