/*
 * Performs the Yelp phone search over HTTP, either blocking through execute or asynchronously
 * through enqueue. Both build a Retrofit call from the request's API key, sent as a bearer token,
 * and the phone formatted by YelpPhoneFormatter. Both turn an unsuccessful response, a missing
 * body or an exception into the shared EMPTY response rather than null. Every call created is
 * added to a list, which cancel hands to ServiceUtils.cancel.
 */
package com.microblink.internal.services.yelp;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.internal.phone.PhoneNumberFormatter;
import com.microblink.internal.services.lookup.StoreLookUpService;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YelpStoreLookupServiceImpl implements StoreLookUpService<YelpBusinessLookupResponse> {

    private static final String LOOKUP_STORE_API_HOST = "https://api.yelp.com/v3/businesses/search/phone";

    /**
     * Shared instance with a null businesses list and a total of 0, returned for every failure.
     */
    private static final YelpBusinessLookupResponse EMPTY = new YelpBusinessLookupResponse();

    /**
     * Calls are appended and never removed here, so the list holds every call this instance has
     * made.
     */
    private final List<Call<?>> calls = new ArrayList<>();
    private final PhoneNumberFormatter formatter;

    public YelpStoreLookupServiceImpl() {
        this(new YelpPhoneFormatter());
    }

    /**
     * Private, so the public constructor's YelpPhoneFormatter is the only formatter ever used.
     */
    private YelpStoreLookupServiceImpl(@NonNull final PhoneNumberFormatter formatter) {
        this.formatter = formatter;
    }

    @Override
    public void enqueue(
            @NonNull final StoreLookupRequest request,
            @NonNull final OnCompleteListener<YelpBusinessLookupResponse> listener
    ) {
        try {
            final YelpRemoteService apiClient = ServiceGenerator.getInstance()
                    .createShortService(YelpRemoteService.class);
            final Call<YelpBusinessLookupResponse> call = apiClient.lookUpStore(
                    LOOKUP_STORE_API_HOST,
                    ServiceUtils.bearer(request.apiKey()),
                    formatter.format(request.phoneNumber())
            );
            // Recorded before enqueueing, so a cancel issued right afterwards still reaches this
            // call.
            calls.add(call);

            call.enqueue(new Callback<YelpBusinessLookupResponse>() {
                @Override
                public void onResponse(
                        @NonNull final Call<YelpBusinessLookupResponse> call,
                        @NonNull final Response<YelpBusinessLookupResponse> response
                ) {
                    // An exception thrown by the listener itself is caught and logged here too;
                    // the listener, already called with its result, is not called again.
                    YelpBusinessLookupResponse result = null;
                    try {
                        if (response.isSuccessful()) {
                            final YelpBusinessLookupResponse body = response.body();
                            result = body == null ? EMPTY : body;
                        } else {
                            LogcatManager.event()
                                    .debug(() ->  ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                            result = EMPTY;
                        }
                        listener.onComplete(result);
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                        // A null result means the exception came from reading or logging the
                        // response before the listener ran, so the listener still receives EMPTY.
                        if (result == null) {
                            listener.onComplete(EMPTY);
                        }
                    }
                }

                @Override
                public void onFailure(
                        @NonNull final Call<YelpBusinessLookupResponse> call,
                        @NonNull final Throwable t
                ) {
                    // A cancelled call ends here without notifying the listener, so cancelling
                    // leaves enqueue callers with no callback.
                    if (call.isCanceled()) {
                        return;
                    }

                    LogcatManager.event().exception(() -> t);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            // Covers failures while building or enqueueing the call, such as service creation.
            listener.onComplete(EMPTY);
        }
    }

    @NonNull
    @WorkerThread
    @Override
    public YelpBusinessLookupResponse execute(@NonNull final StoreLookupRequest request) {
        try {
            final YelpRemoteService apiClient = ServiceGenerator.getInstance()
                    .createShortService(YelpRemoteService.class);

            final Call<YelpBusinessLookupResponse> call = apiClient.lookUpStore(
                    LOOKUP_STORE_API_HOST,
                    ServiceUtils.bearer(request.apiKey()),
                    formatter.format(request.phoneNumber())
            );
            calls.add(call);

            // Blocks on the network, hence the worker-thread annotation; a cancel from another
            // thread makes it throw, and the catch turns that into EMPTY.
            final Response<YelpBusinessLookupResponse> response = call.execute();

            if (response.isSuccessful()) {
                final YelpBusinessLookupResponse body = response.body();
                // A successful reply with no body, such as a 204, is reported as EMPTY too.
                return body == null ? EMPTY : body;
            } else {
                // Non-2xx replies, for example a 401 from a bad key, only log the error body at
                // debug level before returning EMPTY.
                LogcatManager.event().debug(() ->  ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                return EMPTY;
            }
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return EMPTY;
        }
    }

    @Override
    public void cancel() {
        ServiceUtils.cancel(calls);
    }
}
