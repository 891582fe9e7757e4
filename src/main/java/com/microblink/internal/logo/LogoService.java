/*
 * Contract that LogoRepository calls for merchant friendly names, banner IDs and channels, and for
 * bitmap logo detection, which must return a non-null list that may be empty.
 */
package com.microblink.internal.logo;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.microblink.internal.LogoResult;

import java.util.ArrayList;

public interface LogoService {

    /**
     * @param name Old name.
     *
     * @return New name or null.
     */
    @Nullable
    String friendlyName(@NonNull String name);

    int bannerId(@NonNull String name);

    String channel(String name);

    @NonNull
    ArrayList<LogoResult> detection(@NonNull Bitmap bmp);

}
