// Replacement for the maker's security library: only the members this SDK calls.
package com.microblink.security

/**
 * The local licence check. This replacement grants no licence: every check refuses.
 */
object LicenseStateManager {

    private val state = LicenseState()

    @JvmStatic
    fun license(): LicenseState = state
}

class LicenseState internal constructor() {

    private val info = LicenseInfo()

    /** Refuses every key: throws, so no licence type is ever handed out. */
    fun check(licenseKey: String): LicenseType =
        throw SecurityException("licence key refused: no licence can be granted by this build")

    /** What the licence grants; with no licence granted, nothing is known. */
    fun info(): LicenseInfo = info
}

class LicenseInfo internal constructor() {

    /** The key the native engine is unlocked with (V2 licences). */
    fun key(): String? = null

    fun disableAllNetworking(): Boolean? = null

    fun directScanEnabled(): Boolean? = null
}
