// Replacement for the maker's core library: only the members this SDK calls.
package com.microblink.core.internal.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;

public final class ServiceUtils {

    public static final MediaType MULTI_MEDIA_TYPE = MediaType.get("multipart/form-data");

    private ServiceUtils() {
    }

    /** The text of an error body; empty when there is none, the read failure when it can't be read. */
    @NonNull
    public static String errorMessage(@Nullable ResponseBody body) {
        if (body == null) {
            return "";
        }
        try {
            return body.string();
        } catch (IOException e) {
            return e.toString();
        } finally {
            body.close();
        }
    }

    @NonNull
    public static String bearer(@Nullable String apiKey) {
        return "Bearer " + apiKey;
    }

    /** Cancels every call in the list. */
    public static void cancel(@Nullable List<Call<?>> calls) {
        if (calls == null) {
            return;
        }
        for (Call<?> call : new ArrayList<>(calls)) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    /** Milliseconds from sending the request to receiving the response. */
    public static long duration(@NonNull Response response) {
        return response.receivedResponseAtMillis() - response.sentRequestAtMillis();
    }
}
