// Replacement for the maker's security library: only the members this SDK calls.
package com.microblink.security

/**
 * The format of an accepted licence: V1 unlocks the native engine with the app's key, V2 with the
 * key the licence holds.
 */
sealed class LicenseType {

    class V1 internal constructor() : LicenseType()

    object V2 : LicenseType()
}
