// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;
import com.microblink.core.internal.SerializationUtils;
import com.microblink.core.internal.services.ServiceGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Caches the licensee's promotion activations (PVP) fetched from the activations service.
 */
public final class ActivationManager {

    private static final String PREFERENCES = "com.microblink.core.Activations";
    private static final String ACTIVATIONS = "activations";

    interface ActivationsRemoteService {
        @GET("api/activations")
        Call<List<Activation>> activations();
    }

    private static ActivationManager instance;

    @NonNull
    private final SharedPreferences preferences;

    private volatile List<Activation> activations;

    private ActivationManager(@NonNull Context context) {
        preferences = Storage.get(context, PREFERENCES);
    }

    @NonNull
    public static synchronized ActivationManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ActivationManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** Fetches the activations and keeps them; a failed fetch keeps the earlier ones. */
    @WorkerThread
    public void cache() throws IOException {
        Response<List<Activation>> response = ServiceGenerator.getInstance()
                .createService(ActivationsRemoteService.class).activations().execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("activations: HTTP " + response.code());
        }
        synchronized (this) {
            activations = new ArrayList<>(response.body());
        }
        preferences.edit().putString(ACTIVATIONS, SerializationUtils.gson.toJson(activations)).apply();
    }

    /** The cached activations, empty when none were fetched. */
    @NonNull
    public synchronized List<Activation> activations() {
        List<Activation> cached = activations;
        if (cached == null) {
            String json = preferences.getString(ACTIVATIONS, null);
            cached = json == null ? Collections.emptyList()
                    : SerializationUtils.gson.fromJson(json, new TypeToken<List<Activation>>() { }.getType());
            activations = cached;
        }
        return Collections.unmodifiableList(cached);
    }
}
