package com.microblink

import android.os.SystemClock
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.time.Duration
import kotlin.time.Duration.Companion.ZERO
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class FlowCountdownTimer(private val total: Duration, private val interval: Duration) : Flow<Duration> {

    /**
     * Emits the given remaining time [left] as the current value and suspends until the next
     * emit should occur.
     *
     * The next emit should occur after the [interval] duration is exceeded, or directly after
     * the current value emitted [left] is below the interval.
     *
     * The duration of emitting the value is excluded from the interval duration.
     */
    private suspend fun FlowCollector<Duration>.tick(left: Duration) {
        val elapsed = measure { emit(value = left) }
        val remainingTime = left - elapsed
        val delay = if (remainingTime < interval) {
            // Near the end, sleep only until time runs out; an emit that overran yields zero.
            remainingTime.coerceAtLeast(minimumValue = ZERO)
        } else {
            // Aligns the next emit to the interval grid, skipping missed ticks: with a 1 s
            // interval, an emit taking 300 ms or 2.3 s waits 700 ms.
            interval - elapsed % interval
        }
        delay(delay.toDelayMillis())
    }

    /**
     * Measures the execution time [block] takes to run.
     *
     * @return the elapsed time to execute the block.
     */
    private suspend fun measure(block: suspend () -> Unit): Duration {
        val start = elapsed()
        block()
        return elapsed() - start
    }

    /**
     * Returns the current duration since device boot up to the moment when this function was called.
     */
    private fun elapsed(): Duration {
        val nanos = SystemClock.elapsedRealtimeNanos()
        return nanos.toDuration(DurationUnit.NANOSECONDS)
    }

    /**
     * Remainder of dividing this duration by [other], computed in whole nanoseconds.
     */
    private operator fun Duration.rem(other: Duration): Duration {
        return (inWholeNanoseconds % other.inWholeNanoseconds).toDuration(DurationUnit.NANOSECONDS)
    }

    /**
     * Converts delay duration to long milliseconds.
     *
     * The acceptable delay is only positive numbers. The delay of zero means the suspending function will return immediately.
     * This function will convert negative delay durations to the zero delay (no delay).
     */
    internal fun Duration.toDelayMillis(): Long {
        // Truncation would turn 0.4 ms into 0, which returns at once; positive delays round up to
        // 1 ms.
        return if (this > ZERO) inWholeMilliseconds.coerceAtLeast(minimumValue = 1) else 0
    }

    override suspend fun collect(collector: FlowCollector<Duration>) {
        val stopAt = SystemClock.elapsedRealtime().milliseconds + total
        var left = total
        while (true) {
            // A zero or negative total emits ZERO once; every run ends with exactly one ZERO.
            if (left <= ZERO) {
                collector.emit(value = ZERO)
                break
            }

            collector.tick(left = left)

            // Recomputed from the clock each pass so emit and delay overhead does not accumulate.
            left = stopAt - SystemClock.elapsedRealtime().milliseconds
        }
    }
}
