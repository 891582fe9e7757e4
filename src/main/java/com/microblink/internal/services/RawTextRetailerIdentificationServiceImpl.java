/*
 * Identifies a retailer from raw text with one blocking HTTP call. The text is mapped to a token
 * request, a Retrofit service is created through ServiceGenerator with the stored context, and the
 * call is executed on the current thread. An unsuccessful response returns null, and so does any
 * thrown error after it is logged.
 */
package com.microblink.internal.services;

import android.content.Context;

import androidx.annotation.NonNull;

import com.microblink.core.internal.services.ServiceGenerator;
import com.microblink.internal.RawTextRetailerRequestMapper;
import com.microblink.logcat.LogcatManager;

import org.jetbrains.annotations.TestOnly;

import retrofit2.Call;
import retrofit2.Response;

@SuppressWarnings({"WeakerAccess", "unused"})
public class RawTextRetailerIdentificationServiceImpl {

    @NonNull
    private final RawTextRetailerRequestMapper mapper;
    @NonNull
    private final Context context;

    public RawTextRetailerIdentificationServiceImpl(@NonNull Context context) {
        this.mapper = new RawTextRetailerRequestMapper();
        this.context = context;
    }

    // Lets a test supply its own request mapper in place of the default one.
    @TestOnly
    protected RawTextRetailerIdentificationServiceImpl(@NonNull RawTextRetailerRequestMapper mapper, @NonNull Context context) {
        this.mapper = mapper;
        this.context = context;
    }

    /**
     * identifies retailer based on input text
     *
     * @return POJO of type RawTextRetailer if call successfully return. Otherwise returns null
     */
    public RawTextRetailer identifyRetailer(@NonNull String text) {
        RawTextRetailerIdentificationRequest request = mapper.transform(text);
        // A new service instance is created on every call.
        RawTextRetailerIdentificationService service = ServiceGenerator.getInstance(context).createService(RawTextRetailerIdentificationService.class);
        final Call<RawTextRetailer> call = service.identifyRetailer(request);

        try {
            // Retrofit's execute blocks until the response arrives, so this method must not run on
            // Android's main thread.
            final Response<RawTextRetailer> response = call.execute();
            if (!response.isSuccessful()) {
                return null;
            }

            // A successful response can still have a null body, which is returned as it is.
            return response.body();
        } catch (Throwable t) {
            LogcatManager.event()
                    .exception(() -> t);
        }

        return null;
    }
}
