package com.microblink.internal.services.google;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.Location;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class GoogleServiceUtils {

    private static final String PLUS = "+";

    /**
     * Formats the point as "lat,lng" using Double.toString, so 45.5 and 15.25 give "45.5,15.25". A
     * null location gives the fixed text "0, 0" instead.
     */
    static String flattenLocationResultCoordinates(@Nullable final Location location) {
        StringBuilder stringBuilder = new StringBuilder();
        if (location != null) {
            stringBuilder.append(Double.toString(location.latitude()))
                         .append(",")
                         .append(Double.toString(location.longitude()));

        } else {
            stringBuilder.append("0, 0");
        }
        return stringBuilder.toString();
    }

    /**
     * Joins the address parts with "+" into a single text search query.
     *
     * @param street to be concatenated
     * @param city   to be concatenated
     * @param state  to concatenated
     */
    public static String concatAddress(@NonNull final String street, @NonNull final String city, @NonNull final String state) {
        // Joins the parts with "+", so "1 Main St", "Springfield" and "IL" give "1 Main
        // St+Springfield+IL". Spaces inside each part are kept as they are.
        return TextUtils.concat(street, PLUS, city, PLUS, state).toString();
    }


    /**
     * Creates a map of query parameters to be sent to the server
     */
    static Map<String, String> createQueryMap(@Nullable final Location location, final int radius) {
        final Map<String, String> map = new HashMap<>();
        if (location != null) {
            map.put("location", GoogleServiceUtils.flattenLocationResultCoordinates(location));
        }
        // The radius is sent only when positive. Locale.US keeps the digits ASCII, so 500 gives
        // "500".
        if (radius > 0) {
            map.put("radius", String.format(Locale.US, "%d", radius));
        }
        return map;
    }

}
