// Replacement for the maker's security library: only the members this SDK calls.
package com.microblink.security;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.microblink.core.Storage;
import com.microblink.core.internal.EncryptedSharedPreferences;
import com.microblink.core.internal.SecureStorage;

/**
 * Storage for protected material: encrypted preferences under a key made from the state's name,
 * or plain ones.
 */
public final class SecureStorageManager {

    private SecureStorageManager() {
    }

    @NonNull
    public static SecureStorage storage(@NonNull CryptoState state) {
        return (Context context, String name, boolean encrypted) -> encrypted
                ? EncryptedSharedPreferences.create(context, name, "stand-in:" + state.name())
                : Storage.get(context, name);
    }
}
