package com.microblink.internal

import android.content.Context
import androidx.annotation.Keep
import com.actualplatform.activation.ActivationClient
import com.microblink.BlinkReceiptSdk
import com.microblink.core.AccessTokenManager
import com.microblink.logcat.LogcatManager

/**
 * Real [Activation] implementation backed by the
 * `com.actualplatform:activation` SDK.
 *
 * This class is instantiated only when [ActivationBridge] confirms the activation SDK
 * is present on the classpath — there is no need for callers to perform this check themselves.
 */
@Keep
internal class ActivationsClient : Activation {

  /**
   * **Always `true`**.
   */
  override val available: Boolean = true

  override fun configure(context: Context) {
    // This is a shared singleton, so any configure call changes the state seen by every caller.
    val instance = ActivationClient.instance

    // Set deviceId
    AccessTokenManager
      .getInstance(context)
      .currentAccessToken()
      ?.uid()?.also {
        LogcatManager.event().debug(TAG) { "Setting deviceId=$it" }
        instance.deviceId = it
      }

    // Set clientUserId
    val clientUserId: String? = BlinkReceiptSdk.clientUserId()

    // Set appBundleId
    val appBundleId: String = context.applicationContext.packageName

    LogcatManager.event().debug(TAG) { "Setting clientUserId=$clientUserId, appBundleId=$appBundleId" }

    // Assign & configure activation client
    instance.clientUserId = clientUserId
    instance.appBundleId = appBundleId
  }

  override val hasScanSession: Boolean
    get() = ActivationClient.instance.scanSessionId != null

  override fun startScanSession() {
    LogcatManager.event().debug(TAG) { "Starting scan session" }
    ActivationClient.instance.startScanSession()
  }

  override fun endScanSession() {
    LogcatManager.event().debug(TAG) { "Ending scan session" }
    ActivationClient.instance.endScanSession()
  }

  private companion object {
    private const val TAG = "ActivationsClient"
  }
}
