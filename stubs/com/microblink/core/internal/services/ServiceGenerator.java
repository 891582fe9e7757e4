// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.core.internal.SerializationUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Makes the Retrofit services: relative paths resolve against the licensing host, String bodies go
 * through the scalars converter and everything else through Gson.
 * <p>
 * When the system property {@value #STAND_IN_PROPERTY} names a stand-in server (for example
 * {@code http://127.0.0.1:8123}), every request goes there instead: scheme, host and port are
 * replaced, the path and query stay, and the original host travels in the
 * {@value #ORIGINAL_HOST_HEADER} header. The property is read on every request.
 */
public final class ServiceGenerator {

    public static final String STAND_IN_PROPERTY = "blink.standin.url";
    public static final String ORIGINAL_HOST_HEADER = "X-Standin-Host";

    private static final String BASE_URL = "https://licensing.example/";
    private static final long TIMEOUT_SECONDS = 60;
    private static final long SHORT_TIMEOUT_SECONDS = 10;

    @Nullable
    private static ServiceGenerator instance;

    @NonNull
    private final Retrofit retrofit;
    @NonNull
    private final Retrofit shortRetrofit;
    @Nullable
    private volatile String userAgent;

    private ServiceGenerator() {
        retrofit = retrofit(TIMEOUT_SECONDS);
        shortRetrofit = retrofit(SHORT_TIMEOUT_SECONDS);
    }

    @NonNull
    public static synchronized ServiceGenerator getInstance() {
        if (instance == null) {
            instance = new ServiceGenerator();
        }
        return instance;
    }

    /** The same generator; later requests name the context's app in their User-Agent. */
    @NonNull
    public static ServiceGenerator getInstance(@NonNull Context context) {
        ServiceGenerator generator = getInstance();
        generator.userAgent = context.getPackageName() + " okhttp";
        return generator;
    }

    @NonNull
    public <S> S createService(@NonNull Class<S> service) {
        return retrofit.create(service);
    }

    /** A service whose calls give up after {@value #SHORT_TIMEOUT_SECONDS} seconds. */
    @NonNull
    public <S> S createShortService(@NonNull Class<S> service) {
        return shortRetrofit.create(service);
    }

    @NonNull
    public String errorMessage(@Nullable ResponseBody body) {
        return ServiceUtils.errorMessage(body);
    }

    @NonNull
    private Retrofit retrofit(long timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(route(chain.request())))
                .build();
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(SerializationUtils.gson))
                .build();
    }

    @NonNull
    private Request route(@NonNull Request request) {
        Request.Builder builder = request.newBuilder();
        String agent = userAgent;
        if (agent != null) {
            builder.header("User-Agent", agent);
        }
        String standIn = System.getProperty(STAND_IN_PROPERTY);
        if (standIn != null && !standIn.isEmpty()) {
            HttpUrl target = HttpUrl.get(standIn);
            HttpUrl original = request.url();
            builder.url(original.newBuilder()
                            .scheme(target.scheme())
                            .host(target.host())
                            .port(target.port())
                            .build())
                    .header(ORIGINAL_HOST_HEADER, original.host());
        }
        return builder.build();
    }
}
