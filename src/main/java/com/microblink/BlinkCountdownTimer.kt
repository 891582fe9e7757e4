package com.microblink

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A countdown timer that uses Coroutines to schedule a task.
 *
 * @param total The total time, in milliseconds.
 * @param interval The interval, in milliseconds.
 * @param coroutineScope The Coroutine scope to be used by the Timer, default is
 *  set to [CoroutineScope(Dispatchers.Default)][CoroutineScope].
 *
 */
class BlinkCountdownTimer @JvmOverloads constructor(
    total: Long,
    interval: Long,
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
) {

    private val coroutineTimer = FlowCountdownTimer(
        total = total.toDuration(DurationUnit.MILLISECONDS),
        interval = interval.toDuration(DurationUnit.MILLISECONDS)
    )

    fun start(onTick: (Duration) -> Unit, onFinished: () -> Unit) {
        coroutineScope.launch {
            coroutineTimer.collect {
                // A value of zero marks the end of the countdown, so it goes to onFinished and
                // never to onTick.
                if (it == Duration.ZERO) onFinished()
                else onTick(it)
            }
        }
    }

    fun cancel() {
        // This cancels the whole scope, including other work in a caller-supplied scope, and later
        // start calls on this timer launch nothing.
        coroutineScope.cancel()
    }
}
