package com.microblink;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.camera.util.Log;

/**
 * A {@link ContentProvider} which initializes the BlinkReceiptSdk recognizers together
 * with the application, i.e. even before the Application.onCreate() is called.
 * This ensures that all necessary binding between Java and native Blink Receipt code is done
 * before the execution of the actual first activity.
 */
@Keep
public final class BlinkRecognizerProvider extends ContentProvider {

    /**
     * Runs before Application.onCreate. Exceptions are logged rather than thrown so a failed
     * initialization does not stop app start, and true is returned either way.
     */
    @Override
    public boolean onCreate() {
        try {
            Context context = getContext();
            // With no context, initialization is skipped without logging.
            if (context != null)
                BlinkReceiptSdk.initialize(context);
        } catch (Exception e) {
            Log.e("BlinkRecognizerProvider", e.toString());
        }

        return true;
    }

    /**
     * The provider exposes no data: queries return null, and insert, delete and update change
     * nothing.
     */
    @Nullable
    @Override
    public Cursor query(
        @NonNull Uri uri,
        @Nullable String[] projection,
        @Nullable String selection,
        @Nullable String[] selectionArgs,
        @Nullable String sortOrder
    ) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(
        @NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs
    ) {
        return 0;
    }

}
