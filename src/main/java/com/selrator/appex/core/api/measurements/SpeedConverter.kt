package com.selrator.appex.core.api.measurements

/**
 * A speed given in miles per hour, readable in miles or kilometers per hour.
 */
class SpeedConverter(miles: Number) {
    private val milesPerHour: Double = miles.toDouble()

    fun toMilesPerHour(): Double = milesPerHour

    fun toKilometersPerHour(): Double = milesPerHour * 1.609344

    override fun toString(): String = "$milesPerHour mph"
}
