/*
 * Carries the speed, time, distance and battery-level settings exposed through
 * DrivingEngineConfig, in read-only vals. An instance comes either from the no-argument
 * constructor, which uses the companion defaults, or from Builder, which starts from the same
 * defaults and replaces only the values set on it. Each Builder setter returns the builder, so
 * calls chain. build copies the current values into a new instance, so one builder can produce
 * several configs.
 */
package com.selrator.appex.config

import com.selrator.appex.core.api.driving.DrivingEngineConfig
import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter
import java.util.concurrent.TimeUnit

/**
 *
 * This class is use to configure supported settings
 *
 *
 * The following settings are defined in this class.
 *
 *
 * 1.  Start trip Min Speed
 * 2.  Start trip Max Speed
 * 3.  Trip Stop Delay duration
 * 4.  Trip End Speed
 * 5.  Trip Min duration
 * 6.  Trip Min Distance
 * 7.  Trip Max Duration
 * 8.  Trip Max Distance
 *
 *
 * */
class ArityDrivingEngineConfig : DrivingEngineConfig {

    /**
     * These are assigned once in the private constructor, which is reached only through
     * Builder.build or the no-argument constructor.
     */
    override val minSpeed: SpeedConverter
    override val maxSpeed: SpeedConverter
    override val tripStopDelayDuration: TimeConverter
    override val tripStopSpeed: SpeedConverter
    override val minTripDuration: TimeConverter
    override val minTripDistance: DistanceConverter
    override val maxTripDuration: TimeConverter
    override val maxTripDistance: DistanceConverter
    /**
     * Builder keeps battery values set through its setters within 1 to 100, but the constructors
     * copy them without any check.
     */
    override val minBatteryLevelWhileCharging: Int
    override val minBatteryLevelUnplugged: Int

    /**
     * Each field starts at its companion default, so any option never set on the builder keeps its
     * default in the built config.
     */
    class Builder {
        private var minSpeed = defaultMinSpeed
        private var maxSpeed = defaultMaxSpeed
        private var stopTripDelayDuration = defaultTripStopDelayDuration
        private var stopTripSpeed = defaultTripStopSpeed
        private var minTripDuration = defaultMinTripDuration
        private var minTripDistance = defaultMinTripDistance
        private var maxTripDuration = defaultMaxTripDuration
        private var maxTripDistance = defaultMaxTripDistance
        /**
         * These literals equal defaultMinBatteryLevelWhileCharging and
         * defaultMinBatteryLevelUnplugged; changing only one place would make Builder and the
         * no-argument constructor disagree.
         */
        private var minBatteryLevelWhileCharging = 3
        private var minBatteryLevelUnplugged = 15

        fun setMinSpeed(speed: SpeedConverter): Builder {
            this.minSpeed = speed
            return this
        }

        fun setMaxSpeed(speed: SpeedConverter): Builder {
            this.maxSpeed = speed
            return this
        }

        fun setStopTripDelayDuration(duration: TimeConverter): Builder {
            this.stopTripDelayDuration = duration
            return this
        }

        fun tripStopSpeed(speed: SpeedConverter): Builder {
            this.stopTripSpeed = speed
            return this
        }

        fun setMinTripDuration(duration: TimeConverter): Builder {
            this.minTripDuration = duration
            return this
        }

        fun setMinTripDistance(distance: DistanceConverter): Builder {
            this.minTripDistance = distance
            return this
        }

        fun setMaxTripDuration(duration: TimeConverter): Builder {
            this.maxTripDuration = duration
            return this
        }

        fun setMaxTripDistance(distance: DistanceConverter): Builder {
            this.maxTripDistance = distance
            return this
        }

        /**
         * Accepts 1 through 100 inclusive. Any other value is replaced by
         * defaultMinBatteryLevelWhileCharging rather than rejected, so this never throws: for
         * example, 0 or 101 stores 3, and 50 stores 50.
         */
        fun setMinBatteryLevelWhileCharging(batteryLevel: Int): Builder {
            this.minBatteryLevelWhileCharging =
                if (batteryLevel <= 100
                    && batteryLevel >= 1
                ) batteryLevel else defaultMinBatteryLevelWhileCharging
            return this
        }

        /**
         * Accepts 1 through 100 inclusive; a value outside that range is not stored as given.
         */
        fun setMinBatteryLevelUnplugged(batteryLevel: Int): Builder {
            this.minBatteryLevelUnplugged =
                if (batteryLevel <= 100
                    && batteryLevel >= 1
                ) batteryLevel else defaultMinBatteryLevelWhileCharging
            return this
        }

        /**
         * Creates a new instance from the current builder values and leaves the builder's state
         * unchanged. Later setter calls only reassign builder fields, so they do not alter configs
         * that were already built.
         */
        fun build(): DrivingEngineConfig {
            return ArityDrivingEngineConfig(
                minSpeed = minSpeed,
                maxSpeed = maxSpeed,
                tripStopDelayDuration = stopTripDelayDuration,
                tripStopSpeed = stopTripSpeed,
                minTripDuration = minTripDuration,
                minTripDistance = minTripDistance,
                maxTripDuration = maxTripDuration,
                maxTripDistance = maxTripDistance,
                minBatteryLevelWhileCharging = minBatteryLevelWhileCharging,
                minBatteryLevelUnplugged = minBatteryLevelUnplugged

            )
        }
    }

    /**
     * Gives the same values as Builder().build() with no setters called, because Builder starts
     * from the same defaults.
     */
    constructor() :
            this(
                minSpeed = defaultMinSpeed,
                maxSpeed = defaultMaxSpeed,
                tripStopDelayDuration = defaultTripStopDelayDuration,
                tripStopSpeed = defaultTripStopSpeed,
                minTripDuration = defaultMinTripDuration,
                minTripDistance = defaultMinTripDistance,
                maxTripDuration = defaultMaxTripDuration,
                maxTripDistance = defaultMaxTripDistance,
                minBatteryLevelWhileCharging = defaultMinBatteryLevelWhileCharging,
                minBatteryLevelUnplugged = defaultMinBatteryLevelUnplugged
            )

    /**
     * Private, so callers must use Builder or the no-argument constructor; the arguments are
     * stored exactly as passed.
     */
    private constructor(
        minSpeed: SpeedConverter,
        maxSpeed: SpeedConverter,
        tripStopDelayDuration: TimeConverter,
        tripStopSpeed: SpeedConverter,
        minTripDuration: TimeConverter,
        minTripDistance: DistanceConverter,
        maxTripDuration: TimeConverter,
        maxTripDistance: DistanceConverter,
        minBatteryLevelWhileCharging: Int,
        minBatteryLevelUnplugged: Int
    ) {
        this.minSpeed = minSpeed
        this.maxSpeed = maxSpeed
        this.tripStopDelayDuration = tripStopDelayDuration
        this.tripStopSpeed = tripStopSpeed
        this.minTripDuration = minTripDuration
        this.minTripDistance = minTripDistance
        this.maxTripDuration = maxTripDuration
        this.maxTripDistance = maxTripDistance
        this.minBatteryLevelWhileCharging = minBatteryLevelWhileCharging
        this.minBatteryLevelUnplugged = minBatteryLevelUnplugged
    }

    /**
     * Defaults shared by Builder and the no-argument constructor; every config that keeps a
     * default refers to the same converter object.
     */
    companion object {

        private val defaultMinSpeed = SpeedConverter(10.0)
        private val defaultMaxSpeed = SpeedConverter(80.0)
        private val defaultTripStopDelayDuration = TimeConverter(6, TimeUnit.MINUTES)
        private val defaultTripStopSpeed = SpeedConverter(5.0)
        private val defaultMinTripDuration = TimeConverter(1.5, TimeUnit.MINUTES)
        private val defaultMinTripDistance = DistanceConverter(0.25, DistanceConverter.DistanceUnit.MILE)
        private val defaultMaxTripDuration = TimeConverter(12, TimeUnit.HOURS)
        private val defaultMaxTripDistance = DistanceConverter(1200.0, DistanceConverter.DistanceUnit.MILE)
        private const val defaultMinBatteryLevelUnplugged = 15
        private const val defaultMinBatteryLevelWhileCharging = 3
    }
}
