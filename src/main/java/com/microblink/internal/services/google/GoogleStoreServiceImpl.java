/*
 * Runs store lookups against one text-search endpoint through a remote service built for each
 * request. There are three kinds: by formatted phone number, by a street+city+state string, and by
 * free-text query. Each kind has a blocking execute form that returns the response and an enqueue
 * form that hands it to a listener. Every failure path, whether a caught exception, a non-2xx
 * status or an empty body, yields the shared EMPTY response instead of null or a thrown exception.
 * Every created call is recorded in calls so that cancel() can reach all of them.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.internal.merchant.AddressSearchRequest;
import com.microblink.internal.phone.PhoneNumberFormatter;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoogleStoreServiceImpl implements GoogleStoreService {

    /**
     * Returned or delivered on every failure path, and it is the same instance each time.
     */
    private final static GoogleLookupResponse EMPTY = new GoogleLookupResponse();
    /**
     * Passed as the first argument of every lookUpStore call, so all five request paths target
     * this single endpoint.
     */
    private static final String LOOKUP_STORE_HOST_API = "https://maps.googleapis.com/maps/api/place/textsearch/json";


    /**
     * Synchronized because lookups may start on several threads while cancel() hands the whole
     * list to ServiceUtils.cancel.
     */
    private final List<Call<?>> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Turns the raw phone number into query text; only the phone-number paths, enqueue and
     * execute, use it.
     */
    private final PhoneNumberFormatter formatter;

    /**
     * Wires in GooglePhoneNumberFormatter; the private constructor below is the only way to supply
     * another formatter.
     */
    public GoogleStoreServiceImpl() {
        this(new GooglePhoneNumberFormatter());
    }

    private GoogleStoreServiceImpl(@NonNull final PhoneNumberFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Asynchronous phone-number lookup: the listener receives the body or EMPTY, but after
     * cancellation it is not called at all.
     */
    @Override
    public void enqueue(@NonNull final StoreLookupRequest request,
                        @NonNull final OnCompleteListener<GoogleLookupResponse> listener) {
        try {
            // Any exception here, from formatting, service creation or building the call, lands in
            // the outer catch, which completes the listener with EMPTY on the calling thread.
            final String query = formatter.format(request.phoneNumber());
            // Adds location only when it is non-null and radius only when it is above zero; for
            // example, a null location with radius 5000 yields just radius=5000.
            final Map<String, String> params = GoogleServiceUtils.createQueryMap(request.location(), request.radius());
            final GoogleRemoteService remoteService = ServiceGenerator.getInstance().createShortService(GoogleRemoteService.class);
            final Call<GoogleLookupResponse> call = remoteService.lookUpStore(LOOKUP_STORE_HOST_API, query, request.apiKey(), params);
            // Recorded before enqueueing, so a cancel() racing with this request still finds it.
            calls.add(call);
            call.enqueue(new Callback<GoogleLookupResponse>() {
                @Override
                public void onResponse(@NonNull final Call<GoogleLookupResponse> call,
                                       @NonNull final Response<GoogleLookupResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            final GoogleLookupResponse body = response.body();
                            // A 2xx response can still have no body; EMPTY is passed instead so
                            // the listener never receives null.
                            listener.onComplete(body != null ? body : EMPTY);
                        } else {
                            // On a non-2xx status the error body goes to the debug log and the
                            // listener gets EMPTY, so to callers HTTP errors look the same as an
                            // empty result.
                            LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                            listener.onComplete(EMPTY);
                        }
                    } catch (final Exception e) {
                        LogcatManager.event().exception(() -> e);
                        listener.onComplete(EMPTY);
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<GoogleLookupResponse> call,
                                      @NonNull final Throwable t) {
                    // A cancelled call ends silently with no listener notification, so code that
                    // cancels must not wait for a completion.
                    if (call.isCanceled()) return;
                    LogcatManager.event().exception(() -> t);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            listener.onComplete(EMPTY);
        }
    }

    /**
     * Blocking phone-number lookup on the caller's thread; it returns the body, or EMPTY on an
     * exception, a non-2xx status or a missing body.
     */
    @NonNull
    @Override
    @WorkerThread
    public GoogleLookupResponse execute(@NonNull final StoreLookupRequest request) {
        try {
            final String apiKey = request.apiKey();
            final String query = formatter.format(request.phoneNumber());
            final Map<String, String> params = GoogleServiceUtils.createQueryMap(request.location(), request.radius());
            final GoogleRemoteService remoteService = ServiceGenerator.getInstance().createShortService(GoogleRemoteService.class);
            final Call<GoogleLookupResponse> call = remoteService.lookUpStore(LOOKUP_STORE_HOST_API, query, apiKey, params);
            calls.add(call);
            // Blocks until the HTTP exchange finishes, hence the WorkerThread annotation.
            final Response<GoogleLookupResponse> response = call.execute();
            if (response.isSuccessful()) {
                final GoogleLookupResponse body = response.body();
                return body != null ? body : EMPTY;
            } else {
                LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                return EMPTY;
            }
        } catch (final Exception e) {
            LogcatManager.event().exception(() -> e);
        }
        // Reached only after the catch has logged an exception.
        return EMPTY;
    }

    /**
     * Same blocking flow as execute, but without the formatter; the query is the joined address,
     * e.g. street 1 Main St, city Springfield, state IL becomes 1 Main St+Springfield+IL.
     */
    @Override
    @NonNull
    @WorkerThread
    public GoogleLookupResponse executeLookupStoreByAddress(@NonNull final AddressSearchRequest request) {
        try {
            final String query = GoogleServiceUtils.concatAddress(request.street(), request.city(), request.state());
            final Map<String, String> params = GoogleServiceUtils.createQueryMap(request.location(), request.radius());
            final GoogleRemoteService remoteService = ServiceGenerator.getInstance().createShortService(GoogleRemoteService.class);
            final Call<GoogleLookupResponse> call = remoteService.lookUpStore(LOOKUP_STORE_HOST_API, query, request.apiKey(), params);
            calls.add(call);
            final Response<GoogleLookupResponse> response = call.execute();
            if (response.isSuccessful()) {
                final GoogleLookupResponse body = response.body();
                return body != null ? body : EMPTY;
            } else {
                LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                return EMPTY;
            }
        } catch (final Exception e) {
            LogcatManager.event().exception(() -> e);
        }
        return EMPTY;
    }

    /**
     * Same blocking flow with the caller's query text used unchanged;
     * GoogleQueryRepository.executeQuery delegates here.
     */
    @Override
    @NonNull
    @WorkerThread
    public GoogleLookupResponse executeQuery(@NonNull final GoogleQueryRequest request) {
        try {
            final String apiKey = request.apiKey();
            final String query = request.query();
            final Map<String, String> params = GoogleServiceUtils.createQueryMap(request.location(), request.radius());
            final GoogleRemoteService remoteService = ServiceGenerator.getInstance().createShortService(GoogleRemoteService.class);
            final Call<GoogleLookupResponse> call = remoteService.lookUpStore(LOOKUP_STORE_HOST_API, query, apiKey, params);
            calls.add(call);
            final Response<GoogleLookupResponse> response = call.execute();
            if (response.isSuccessful()) {
                final GoogleLookupResponse body = response.body();
                return body != null ? body : EMPTY;
            } else {
                LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                return EMPTY;
            }
        } catch (final Exception e) {
            LogcatManager.event().exception(() -> e);
        }
        return EMPTY;
    }

    /**
     * Asynchronous counterpart of executeQuery, with the same callback handling as enqueue: body
     * or EMPTY, and nothing after cancellation.
     */
    @Override
    public void enqueueQuery(@NonNull final GoogleQueryRequest request,
                             @NonNull final OnCompleteListener<GoogleLookupResponse> listener) {
        try {
            final String query = request.query();
            final Map<String, String> params = GoogleServiceUtils.createQueryMap(request.location(), request.radius());
            final GoogleRemoteService remoteService = ServiceGenerator.getInstance().createShortService(GoogleRemoteService.class);
            final Call<GoogleLookupResponse> call = remoteService.lookUpStore(LOOKUP_STORE_HOST_API, query, request.apiKey(), params);
            calls.add(call);
            call.enqueue(new Callback<GoogleLookupResponse>() {
                @Override
                public void onResponse(@NonNull final Call<GoogleLookupResponse> call,
                                       @NonNull final Response<GoogleLookupResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            final GoogleLookupResponse body = response.body();
                            listener.onComplete(body != null ? body : EMPTY);
                        } else {
                            LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                            listener.onComplete(EMPTY);
                        }
                    } catch (final Exception e) {
                        LogcatManager.event().exception(() -> e);
                        listener.onComplete(EMPTY);
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<GoogleLookupResponse> call,
                                      @NonNull final Throwable t) {
                    // As in enqueue, a cancelled call notifies no one.
                    if (call.isCanceled()) return;
                    LogcatManager.event().exception(() -> t);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            listener.onComplete(EMPTY);
        }
    }

    /**
     * Asynchronous counterpart of executeLookupStoreByAddress, reached through
     * GoogleQueryRepository.lookupStoreByAddress; its callbacks behave as in enqueue.
     */
    @Override
    public void enqueueStoreByAddress(@NonNull final AddressSearchRequest request,
                                      @NonNull final OnCompleteListener<GoogleLookupResponse> listener) {
        try {
            final String query = GoogleServiceUtils.concatAddress(request.street(), request.city(), request.state());
            final Map<String, String> params = GoogleServiceUtils.createQueryMap(request.location(), request.radius());
            final GoogleRemoteService remoteService = ServiceGenerator.getInstance().createShortService(GoogleRemoteService.class);
            final Call<GoogleLookupResponse> call = remoteService.lookUpStore(LOOKUP_STORE_HOST_API, query, request.apiKey(), params);
            calls.add(call);
            call.enqueue(new Callback<GoogleLookupResponse>() {
                @Override
                public void onResponse(@NonNull final Call<GoogleLookupResponse> call,
                                       @NonNull final Response<GoogleLookupResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            final GoogleLookupResponse body = response.body();
                            listener.onComplete(body != null ? body : EMPTY);
                        } else {
                            LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                            listener.onComplete(EMPTY);
                        }
                    } catch (final Exception e) {
                        LogcatManager.event().exception(() -> e);
                        listener.onComplete(EMPTY);
                    }
                }

                @Override
                public void onFailure(@NonNull final Call<GoogleLookupResponse> call,
                                      @NonNull final Throwable t) {
                    // A cancelled address lookup also leaves its listener uncalled.
                    if (call.isCanceled()) return;
                    LogcatManager.event().exception(() -> t);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            listener.onComplete(EMPTY);
        }
    }

    /**
     * Hands every recorded call, finished ones included, to ServiceUtils.cancel. If a pending
     * async call is cancelled, it ends in onFailure with isCanceled() true and notifies no
     * listener. A cancelled blocking execute throws an IOException, which is logged and turned
     * into EMPTY.
     */
    @Override
    public void cancel() {
        ServiceUtils.cancel(calls);
    }


}
