/*
 * Hands out SharedPreferences by name, encrypted with the SDK's storage token when asked,
 * otherwise plain. The native library is loaded when the store is constructed, so before any
 * storage request.
 */
package com.microblink.internal

import android.content.Context
import android.content.SharedPreferences

import androidx.annotation.Keep

import com.microblink.core.Logger
import com.microblink.core.Storage
import com.microblink.core.internal.EncryptedSharedPreferences
import com.microblink.core.internal.SecureStorage

@Keep
class SecureStore(
    val sdk: Sdk,
    private val logger: Logger
) : SecureStorage {

    init {
        NativeLibraryLoader.loadNativeLibrary()
    }

    override fun storage(context: Context, name: String, encrypted: Boolean): SharedPreferences =
        runCatching {
            if (encrypted) {
                // Anything thrown here, including by storageToken, is caught, logged, and answered
                // with unencrypted storage under the same name.
                EncryptedSharedPreferences.create(context, name, sdk.storageToken())
            } else {
                Storage.get(context, name)
            }
        }.getOrElse { th ->
            logger.e(th)
            // if there is an issue with creating an EncryptedSharedPreferences, create a regular SharedPreferences instead
            Storage.get(context, name)
        }
}
