/*
 * Fetches Google Places details by place id and API key, either asynchronously through a listener
 * or by blocking on a worker thread. Both paths build a Retrofit call through ServiceGenerator and
 * record it in the shared calls list, so cancel() can stop pending requests. HTTP errors, null
 * bodies and thrown exceptions are logged and turned into one shared empty response. Callers
 * therefore get a non-null result and must treat EMPTY as no place found.
 */
package com.microblink.internal.services.google;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.core.Timberland;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.core.internal.services.ServiceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GooglePlacesServiceImpl implements GooglePlacesService {

    private static final String LOOKUP_PLACE_HOST_API = "https://maps.googleapis.com/maps/api/place/details/json";
    /**
     * The same instance is returned for every failure, so callers must not modify it.
     */
    private static final GooglePlaceResponse EMPTY = new GooglePlaceResponse();
    /**
     * Grows by one for each request made through this instance and is not pruned here; cancel()
     * hands the whole list to ServiceUtils.
     */
    private final List<Call<?>> calls = new ArrayList<>();

    @Override
    public void enqueue(@NonNull final String placeId,
                        @NonNull final String apiKey,
                        @NonNull final OnCompleteListener<GooglePlaceResponse> listener) {
        try {
            GoogleRemoteService service = ServiceGenerator.getInstance().createService(GoogleRemoteService.class);
            Call<GooglePlaceResponse> call = service.lookupByPlaceId(LOOKUP_PLACE_HOST_API, apiKey, placeId);
            // Recorded before enqueueing, so cancel() can reach the call while it is still in
            // flight.
            calls.add(call);
            call.enqueue(new Callback<GooglePlaceResponse>() {
                @Override
                public void onResponse(@NonNull Call<GooglePlaceResponse> call, @NonNull Response<GooglePlaceResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            GooglePlaceResponse body = response.body();
                            // A successful response with no body, such as HTTP 204, is reported as
                            // EMPTY.
                            listener.onComplete(body == null ? EMPTY : body);
                        } else {
                            Timberland.e(ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                            listener.onComplete(EMPTY);
                        }
                    } catch (Exception e) {
                        Timberland.e(e);
                        listener.onComplete(EMPTY);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GooglePlaceResponse> call, @NonNull Throwable e) {
                    // A request stopped by cancel() reports nothing, so the listener is never
                    // called for it.
                    if (call.isCanceled()) return;
                    Timberland.e(e);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (Exception e) {
            // Failures while building or enqueueing the call are reported at once, on the caller's
            // thread.
            Timberland.e(e);
            listener.onComplete(EMPTY);
        }
    }

    @Override
    @WorkerThread
    public @NonNull
    GooglePlaceResponse execute(@NonNull String placeId, @NonNull String apiKey) {
        try {
            GoogleRemoteService service = ServiceGenerator.getInstance().createService(GoogleRemoteService.class);
            Call<GooglePlaceResponse> call = service.lookupByPlaceId(LOOKUP_PLACE_HOST_API, apiKey, placeId);
            calls.add(call);
            // Blocks the current thread for the whole network round trip, which is why this method
            // is marked for worker threads.
            Response<GooglePlaceResponse> response = call.execute();
            if (response.isSuccessful()) {
                GooglePlaceResponse body = response.body();
                return body == null ? EMPTY : body;
            } else {
                Timberland.e(ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                return EMPTY;
            }
        } catch (Exception e) {
            Timberland.e(e);
            return EMPTY;
        }
    }

    @Override
    public void cancel() {
        // Covers calls from both enqueue and execute; cancelled enqueued calls end in onFailure,
        // where they are skipped silently.
        ServiceUtils.cancel(calls);
    }
}
