/*
 * Picks at runtime which Activation implementation backs the library and forwards every member to
 * it. The classpath probe runs on first access to any member. After that, calls go to
 * ActivationsClient if the activation SDK class loads, or else to a no-op that reports false and
 * ignores calls.
 */
package com.microblink.internal

import android.content.Context
import androidx.annotation.Keep
import androidx.annotation.RestrictTo
import com.microblink.logcat.LogcatManager

/**
 * Bridge that detects the presence of `com.actualplatform:activation` at runtime
 * and delegates to [ActivationsClient] (real) or [NoOpActivation] accordingly.
 */
@Keep
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal object ActivationBridge : Activation {

  private const val ACTIVATION_CLIENT_CLASS =
    "com.actualplatform.activation.ActivationClient"

  /**
   * The default lazy is synchronized, so the probe and its log line run once even if threads race
   * on first access.
   */
  private val delegate: Activation by lazy { resolve() }

  private fun resolve(): Activation {
    return try {
      // The loaded class is discarded; only whether loading throws matters.
      Class.forName(ACTIVATION_CLIENT_CLASS)
      ActivationsClient().also {
        LogcatManager.event().debug { "Activation SDK found, delegate installed" }
      }
    } catch (e: ClassNotFoundException) {
      LogcatManager.event().debug { "Activation SDK not found on classpath" }
      NoOpActivation
    }
  }

  override val available: Boolean
    get() = delegate.available

  override val hasScanSession: Boolean
    get() = delegate.hasScanSession

  override fun configure(context: Context) = delegate.configure(context)

  override fun startScanSession() = delegate.startScanSession()

  override fun endScanSession() = delegate.endScanSession()

  // ── No-op implementation ──────────────────────────────────────────────────

  private object NoOpActivation : Activation {
    override val available: Boolean = false
    override val hasScanSession: Boolean = false
    override fun configure(context: Context) { }
    override fun startScanSession() { }
    override fun endScanSession() { }
  }
}
