package com.selrator.appex.core.api.measurements

/**
 * A distance, given in miles unless another [DistanceUnit] is named, readable in miles or
 * kilometers.
 */
class DistanceConverter(miles: Number, unit: DistanceUnit = DistanceUnit.MILE) {
    enum class DistanceUnit(val meters: Double) {
        MILE(1609.344)
    }

    private val meters: Double = miles.toDouble() * unit.meters

    fun toMiles(): Double = meters / DistanceUnit.MILE.meters

    fun toKilometers(): Double = meters / 1000.0

    override fun toString(): String = "${toMiles()} mi"
}
