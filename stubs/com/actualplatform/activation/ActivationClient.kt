// Stand-in for the optional activation (billing) client: only the members this SDK calls.
package com.actualplatform.activation

import java.util.UUID

/**
 * The one activation client of the process: who scans (device, user, app) and the open scan
 * session. It bills nothing and asks no server; a started session is only recorded under a new id,
 * which an ended session drops.
 */
class ActivationClient private constructor() {

    @Volatile
    var deviceId: String? = null

    @Volatile
    var clientUserId: String? = null

    @Volatile
    var appBundleId: String? = null

    @Volatile
    var scanSessionId: String? = null
        private set

    fun startScanSession() {
        scanSessionId = UUID.randomUUID().toString()
    }

    fun endScanSession() {
        scanSessionId = null
    }

    companion object {
        @JvmStatic
        val instance: ActivationClient = ActivationClient()
    }
}
