/*
 * Looks up a store on the backend by phone number, or by store number when there is no usable
 * phone, in both a callback form and a blocking form. The two methods pick the request the same
 * way and map every failure to the shared EMPTY response. An HTTP error, a null body, an exception
 * or a request with no keys all give EMPTY, so callers never get null or an exception from this
 * class. The only outcome with no result is a cancelled asynchronous call, which is dropped
 * silently.
 */
package com.microblink.internal.services.lookup;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.microblink.OnCompleteListener;
import com.microblink.core.internal.StringUtils;
import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.internal.phone.PhoneNumberFormatter;
import com.microblink.internal.services.store.StoreLookUpResponse;
import com.microblink.internal.services.store.StoreRemoteService;
import com.microblink.logcat.LogcatManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreLookUpServiceImpl implements StoresLookupService {
    /**
     * A single shared instance is returned for every no-result case, so callers cannot tell a
     * failed lookup from one that found nothing.
     */
    private static final StoreLookUpResponse EMPTY = new StoreLookUpResponse();
    private final PhoneNumberFormatter formatter;

    /**
     * The formatter is injected only through this private constructor; the public one below always
     * uses BlinkPhoneNumberFormatter.
     */
    private StoreLookUpServiceImpl(@NonNull final PhoneNumberFormatter formatter) {
        this.formatter = formatter;
    }

    public StoreLookUpServiceImpl() {
        this(new BlinkPhoneNumberFormatter());
    }

    @Override
    public void enqueue(@NonNull StoreLookupRequest request,
                        @NonNull final OnCompleteListener<StoreLookUpResponse> listener) {
        try {
            // The formatter returns null for a missing phone, which makes the lookup fall through
            // to the store number branch.
            String storePhone = formatter.format(request.phoneNumber());
            final int bannerId = request.bannerId();
            final String storeNumber = request.storeNumber();
            final Call<StoreLookUpResponse> call;
            // Phone number takes priority: if both a phone and a store number are present, only
            // the phone lookup is sent; bannerId goes along either way, 0 when it was never set.
            if (!StringUtils.isNullOrEmpty(storePhone)) {
                //If store phone number is not null/empty, try phone lookup in blink backend
                call = ServiceGenerator.getInstance().createService(StoreRemoteService.class).lookUpStoreByPhoneNumber(storePhone, bannerId);
            } else if (!StringUtils.isNullOrEmpty(storeNumber)) {
                //If there is no valid phone number, try looking up using store number
                call = ServiceGenerator.getInstance().createService(StoreRemoteService.class).lookupStoreByStoreNumber(storeNumber, bannerId);
            } else {
                // With neither key the listener is called right away on the caller's thread and no
                // request is made, unlike the network paths, which answer from Retrofit's
                // callback.
                listener.onComplete(EMPTY);
                return;
            }
            call.enqueue(new Callback<StoreLookUpResponse>() {
                @Override
                public void onResponse(@NonNull Call<StoreLookUpResponse> call,
                                       @NonNull Response<StoreLookUpResponse> response) {
                    try {
                        if (response.isSuccessful()) {
                            StoreLookUpResponse body = response.body();
                            // A 2xx reply with an empty body is reported as EMPTY rather than
                            // null.
                            listener.onComplete(body != null ? body : EMPTY);
                        } else {
                            LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
                            listener.onComplete(EMPTY);
                        }
                    } catch (Exception e) {
                        LogcatManager.event().exception(() -> e);
                        // If the listener itself throws in the lines above, it is called again
                        // here with EMPTY, so a throwing listener can be notified twice.
                        listener.onComplete(EMPTY);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<StoreLookUpResponse> call, @NonNull Throwable e) {
                    // A cancelled call ends without calling the listener, so callers waiting on it
                    // get no answer in that case.
                    if (call.isCanceled()) return;
                    LogcatManager.event().exception(() -> e);
                    listener.onComplete(EMPTY);
                }
            });
        } catch (Exception e) {
            // This catches failures while building or enqueuing the request, such as a failure
            // creating the service, so the listener still hears back.
            LogcatManager.event().exception(() -> e);
            listener.onComplete(EMPTY);
        }
    }

    /**
     * Blocks on the network call, so it must not run on the main thread; the request choice
     * matches enqueue above.
     */
    @WorkerThread
    @NonNull
    @Override
    public StoreLookUpResponse execute(@NonNull StoreLookupRequest request) {
        try {
            String storePhone = formatter.format(request.phoneNumber());
            final int bannerId = request.bannerId();
            final String storeNumber = request.storeNumber();
            final Call<StoreLookUpResponse> call;
            if (!StringUtils.isNullOrEmpty(storePhone)) {
                //If store phone number is not null/empty, try phone lookup in blink backend
                call = ServiceGenerator.getInstance().createService(StoreRemoteService.class).lookUpStoreByPhoneNumber(storePhone, bannerId);
            } else if (!StringUtils.isNullOrEmpty(storeNumber)) {
                //If there is no valid phone number, try looking up using store number
                call = ServiceGenerator.getInstance().createService(StoreRemoteService.class).lookupStoreByStoreNumber(storeNumber, bannerId);
            } else
                return EMPTY;

            // Network and parsing exceptions thrown here are caught below and give EMPTY.
            final Response<StoreLookUpResponse> response = call.execute();
            if (response.isSuccessful()) {
                StoreLookUpResponse body = response.body();
                return body != null ? body : EMPTY;
            }
            LogcatManager.event().debug(() -> ServiceGenerator.getInstance().errorMessage(response.errorBody()));
            return EMPTY;
        } catch (Exception e) {
            LogcatManager.event().exception(() -> e);
            return EMPTY;
        }
    }

    @Override
    public void cancel() {

    }
}
