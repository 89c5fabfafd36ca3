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
    val minSpeed: SpeedConverter

    /**
     * Retrieves the maximum speed.
     */
    val maxSpeed: SpeedConverter

    /**
     * Retrieves the speed used to detect trip stops.
     */
    val tripStopSpeed: SpeedConverter

    /**
     * Retrieves the minimum battery level threshold while unplugged.
     */
    val minBatteryLevelUnplugged: Int

    /**
     * Retrieves the minimum battery level threshold while charging.
     */
    val minBatteryLevelWhileCharging: Int

    /**
     * Retrieves the delay duration used to detect trip stops.
     */
    val tripStopDelayDuration: TimeConverter

    /**
     * Retrieves the minimum trip duration.
     */
    val minTripDuration: TimeConverter

    /**
     * Retrieves the maximum trip duration.
     */
    val maxTripDuration: TimeConverter

    /**
     * Retrieves the minimum trip distance.
     */
    val minTripDistance: DistanceConverter

    /**
     * Retrieves the maximum trip distance.
     */
    val maxTripDistance: DistanceConverter
}
