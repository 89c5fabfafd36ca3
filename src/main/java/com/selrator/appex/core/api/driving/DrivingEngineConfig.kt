package com.selrator.appex.core.api.driving

import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter

/**
 * Thresholds the driving engine uses to detect, keep and end trips. Speeds, times and distances
 * come back as converters, so callers pick their own unit.
 */
interface DrivingEngineConfig {
    /**
     * Retrieves the minimum speed.
     */
    fun getMinSpeed(): SpeedConverter

    /**
     * Retrieves the maximum speed.
     */
    fun getMaxSpeed(): SpeedConverter

    /**
     * Retrieves the speed used to detect trip stops.
     */
    fun getTripStopSpeed(): SpeedConverter

    /**
     * Retrieves the minimum battery level threshold while unplugged.
     */
    fun getMinBatteryLevelUnplugged(): Int

    /**
     * Retrieves the minimum battery level threshold while charging.
     */
    fun getMinBatteryLevelWhileCharging(): Int

    /**
     * Retrieves the delay duration used to detect trip stops.
     */
    fun getTripStopDelayDuration(): TimeConverter

    /**
     * Retrieves the minimum trip duration.
     */
    fun getMinTripDuration(): TimeConverter

    /**
     * Retrieves the maximum trip duration.
     */
    fun getMaxTripDuration(): TimeConverter

    /**
     * Retrieves the minimum trip distance.
     */
    fun getMinTripDistance(): DistanceConverter

    /**
     * Retrieves the maximum trip distance.
     */
    fun getMaxTripDistance(): DistanceConverter
}
