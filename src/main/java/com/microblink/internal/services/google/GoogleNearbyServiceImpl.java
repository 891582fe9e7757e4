/*
 * Calls the nearby-search endpoint of the Google Places web API through Retrofit, either
 * asynchronously with a listener or blocking on the current thread. Both paths build the same
 * query from the request: the coordinates flattened by GoogleServiceUtils, the API key, a radius
 * only when it is positive, and rankby and type only when they are non-empty. Failures are logged
 * and turned into the shared EMPTY result instead of an exception. This covers errors while
 * building the call, a non-success HTTP status and a null body. Each Call made is recorded so
 * cancel() can cancel all of them at once.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;
import com.microblink.internal.services.lookup.StoreLookupRequest;
import com.microblink.logcat.LogcatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implementation that fetches data from the {@link GoogleNearbyService}
 *
 */
public final class GoogleNearbyServiceImpl implements GoogleNearbyService {

    private static final String LOOKUP_NEARBY_HOST_API = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";

    /**
     * One static instance is returned for every failure by all objects of this class, so callers
     * get the same object each time nothing was found.
     */
    private final static NearbySearchResults EMPTY = new NearbySearchResults();

    /**
     * Holds every Call this instance has created, finished or not, so that cancel() can reach them
     * all.
     */
    private final List<Call<?>> calls = new ArrayList<>();

    @Override
    public void enqueue(@NonNull StoreLookupRequest request,
                        @NonNull final OnCompleteListener<NearbySearchResults> listener) {
        try {
            String formattedCoordinates = GoogleServiceUtils.flattenLocationResultCoordinates(request.location());
            String apiKey = request.apiKey();
            // A zero or negative radius is sent as null rather than as a number; a request with
            // radius 50 passes 50.
            Integer radius = request.radius() > 0 ? request.radius() : null;
            Map<String, String> options = new HashMap<>();
            // Missing or empty rank and type add no entry, so when neither is set the options map
            // stays empty.
            if (!StringUtils.isNullOrEmpty(request.rank())) {
                options.put("rankby", request.rank());
            }
            if (!StringUtils.isNullOrEmpty(request.type())) {
                options.put("type", request.type());
            }

            final Call<NearbySearchResults> call = ServiceGenerator.getInstance()
                    .createService(GoogleRemoteService.class)
                    .lookupByLocation(
                            LOOKUP_NEARBY_HOST_API,
                            apiKey, formattedCoordinates,
                            radius, options
                    );
            calls.add(call);
            // enqueue returns right after scheduling the call; the listener runs later, from one
            // of the two callbacks below.
            call.enqueue(new Callback<NearbySearchResults>() {
                @Override
                public void onResponse(@NonNull Call<NearbySearchResults> call,
                                       @NonNull Response<NearbySearchResults> response) {
                    if (response.isSuccessful()) {
                        try {
                            NearbySearchResults body = response.body();
                            // A successful status with no body still counts as nothing found and
                            // yields EMPTY.
                            listener.onComplete(body != null ? body : EMPTY);
                        } catch (Exception e) {
                            LogcatManager.event().exception(() -> e);

                            listener.onComplete(EMPTY);
                        }
                    } else {
                        // A non-2xx reply is logged at debug level and reported to the listener as
                        // EMPTY, never as an error.
                        LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                        listener.onComplete(EMPTY);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<NearbySearchResults> call,
                                      @NonNull Throwable t) {
                    // A call stopped by cancel() ends here without notifying the listener, so a
                    // cancelled request produces no callback at all.
                    if (call.isCanceled()) {
                        return;
                    }
                    LogcatManager.event().exception(() -> t);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (final Exception e) {
            LogcatManager.event().exception(() -> e);
            // Errors thrown while building the call, such as during coordinate flattening, also
            // end in EMPTY, delivered on the caller's thread before any request is sent.
            listener.onComplete(EMPTY);
        }
    }

    /**
     * Blocks on call.execute(), which is why it needs a worker thread. Every path returns a
     * non-null value: either the body or EMPTY.
     */
    @WorkerThread
    @NonNull
    @Override
    public NearbySearchResults execute(@NonNull StoreLookupRequest request) {
        try {
            String formattedCoordinates = GoogleServiceUtils.flattenLocationResultCoordinates(request.location());
            String apiKey = request.apiKey();
            Integer radius = request.radius() > 0 ? request.radius() : null;
            Map<String, String> options = new HashMap<>();
            if (!StringUtils.isNullOrEmpty(request.rank())) {
                options.put("rankby", request.rank());
            }
            if (!StringUtils.isNullOrEmpty(request.type())) {
                options.put("type", request.type());
            }

            final Call<NearbySearchResults> call = ServiceGenerator.getInstance()
                    .createService(GoogleRemoteService.class)
                    .lookupByLocation(
                            LOOKUP_NEARBY_HOST_API,
                            apiKey, formattedCoordinates,
                            radius, options
                    );
            // The call is recorded before it executes, so another thread calling cancel() can
            // abort this blocking request.
            calls.add(call);
            Response<NearbySearchResults> response = call.execute();
            if (response.isSuccessful()) {
                NearbySearchResults body = response.body();
                return body != null ? body : EMPTY;
            } else {
                LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                return EMPTY;
            }
        } catch (final Exception e) {
            LogcatManager.event().exception(() -> e);
            return EMPTY;
        }
    }

    @Override
    public void cancel() {
        ServiceUtils.cancel(calls);
    }
}
