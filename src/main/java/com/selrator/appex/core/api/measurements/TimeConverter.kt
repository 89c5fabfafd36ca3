package com.selrator.appex.core.api.measurements

import java.util.concurrent.TimeUnit

/**
 * A span of time, given as a value in [unit] (seconds unless told), readable in other units.
 * Fractions are kept: 1.5 minutes is 90 seconds.
 */
class TimeConverter(value: Number, unit: TimeUnit = TimeUnit.SECONDS) {
    private val nanos: Double = value.toDouble() * unit.toNanos(1)

    fun toMilliseconds(): Long = (nanos / TimeUnit.MILLISECONDS.toNanos(1)).toLong()

    fun toSeconds(): Long = (nanos / TimeUnit.SECONDS.toNanos(1)).toLong()

    override fun toString(): String = "${toMilliseconds()} ms"
}
