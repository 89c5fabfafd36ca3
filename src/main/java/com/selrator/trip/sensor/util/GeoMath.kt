package com.selrator.trip.sensor.util

import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * GeoMath - Internal utility functions for geographic calculations
 */
internal object GeoMath {
    /**
     * Calculates the distance between two coordinates using a haversine calculation (shortest
     * circular distance between two points).
     */
    fun haversineDistance(
        lat1: Double,
        lng1: Double,
        lat2: Double,
        lng2: Double
    ): Double {
        // Distance is in metres because the radius is in metres.
        val R: Int = 6371000 // Earth's radius in metres
        val φ1: Double = lat1.toRadians()
        val φ2: Double = lat2.toRadians()
        val Δφ: Double = (lat2 - lat1).toRadians()
        val Δλ: Double = (lng2 - lng1).toRadians()
        // a is the haversine of the central angle; it stays in 0..1 for valid coordinates.
        val a: Double = sin(Δφ / 2.0) * sin(Δφ / 2.0) +
                cos(φ1) * cos(φ2) *
                sin(Δλ / 2.0) * sin(Δλ / 2.0)
        // atan2 keeps the central angle stable for very close or nearly opposite points.
        val c: Double = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }

    /**
     * Converts an angle in degrees to radians.
     */
    private fun Double.toRadians(): Double {
        return this * PI / 180.0
    }

    /**
     * Converts metres/sec to miles/hour.
     */
    fun toMph(speedMs: Double): Float {
        // One metre per second is about 2.23694 miles per hour; for example 10 m/s gives about
        // 22.4 mph.
        return (speedMs * 2.23694).toFloat()
    }
}
