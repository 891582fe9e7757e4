/*
 * Sends merchant-detection messages to the LogcatManager event log at debug level.
 */
package com.microblink.internal.merchant.utils

import com.microblink.logcat.LogcatManager

internal fun log(message: String) {
    LogcatManager.event().debug { message }
}
