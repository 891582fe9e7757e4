package com.microblink.internal

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.RestrictTo

/**
 * Activation and billing interactor interface.
 * Abstraction point between the Core SDK and the Activation SDK.
 *
 * Both real ([com.microblink.internal.ActivationsClient]) and
 * no-op ([com.microblink.internal.ActivationBridge.NoOpActivation]) implementations will be hidden from the user.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface Activation {
  /**
   * Returns `true` if the Activation SDK (`com.actualplatform:activation`) is present on the
   * classpath and active. `false` when the no-op implementation is in use.
   */
  val available: Boolean

  /**
   * Whether there is an ongoing activation/inference session.
   */
  val hasScanSession: Boolean

  /**
   * Configure the activation client with the given [context].
   * Reads the current access token for deviceId, sets clientUserId from [BlinkReceiptSdk] and appBundleId.
   */
  fun configure(context: Context)

  /**
   * Start an activation/inference session.
   *
   * In the real implementation, this calls [ActivationClient.startScanSession].
   * In no-op mode, this does nothing.
   */
  fun startScanSession()

  /**
   * End the current activation/inference session.
   *
   * In the real implementation, this calls [ActivationClient.endScanSession].
   * In no-op mode, this does nothing.
   */
  fun endScanSession()
}
