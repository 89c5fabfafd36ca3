/*
 * Gathers the summary of one recorded trip into a single immutable value. Every constructor
 * parameter has a default, so callers pass only the fields they have. Distance, duration and speed
 * are carried as converter objects that default to zero. Lists, dates, locations and termination
 * details default to null. The two nested enums give the cause and the kind of a trip's end, and
 * toString renders most fields for logs.
 */
package com.selrator.appex.core.api.driving

import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.trips.TripGeopoint
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Default zero durations are built in milliseconds; counts and battery levels start at 0 and flags
 * at false.
 */
class DrivingEngineTripInfo(
    val deviceId: String = "",
    val tripId: String = "",
    val startTime: Date? = null,
    val endTime: Date? = null,
    val startLocation: TripGeopoint? = null,
    val endLocation: TripGeopoint? = null,
    val distanceCovered: DistanceConverter = DistanceConverter(0.0),
    val duration: TimeConverter = TimeConverter(0, TimeUnit.MILLISECONDS),
    val averageSpeed: SpeedConverter = SpeedConverter(0.0),
    val maximumSpeed: SpeedConverter = SpeedConverter(0.0),
    val idleTime: TimeConverter = TimeConverter(0, TimeUnit.MILLISECONDS),
    val terminationId: TerminationRoot? = null,
    val terminationReason: TerminationReason? = null,
    val eventList: List<DrivingEvent>? = null,
    val mileageWhileSpeeding: DistanceConverter = DistanceConverter(0.0),
    val gpsTrail: List<SignificantLocation>? = null,
    val tripPreamble: List<SignificantLocation>? = null,
    val speedingEventCount: Int = 0,
    val brakingEventCount: Int = 0,
    val accelerationEventCount: Int = 0,
    val phoneLockEventCount: Int = 0,
    val phoneUnLockEventCount: Int = 0,
    val isTripIgnored: Boolean = false,
    val tripRemoveTime: Date? = null,
    val metadata: String? = null,
    val tripIgnoreTime: Date? = null,
    val startBatteryLevel: Float = 0f,
    val endBatteryLevel: Float = 0f,
    val collisionCount: Int = 0,
    val segments: List<Long>? = null,
    val isCompleted: Boolean = false
) {

    /**
     * Prints fields in declaration order but skips eventList, gpsTrail, tripPreamble and segments,
     * so the output does not grow with the number of events or points.
     */
    override fun toString(): String =
        "{deviceId: $deviceId, tripId: $tripId, startTime: $startTime, endTime: $endTime, " +
            "startLocation: $startLocation, endLocation: $endLocation, distanceCovered: $distanceCovered, " +
            "duration: $duration, averageSpeed: $averageSpeed, maximumSpeed: $maximumSpeed, " +
            "idleTime: $idleTime, terminationId: $terminationId, terminationReason: $terminationReason, " +
            "mileageWhileSpeeding: $mileageWhileSpeeding, speedingEventCount: $speedingEventCount, " +
            "brakingEventCount: $brakingEventCount, accelerationEventCount: $accelerationEventCount, " +
            "phoneLockEventCount: $phoneLockEventCount, phoneUnLockEventCount: $phoneUnLockEventCount, " +
            "isTripIgnored: $isTripIgnored, tripRemoveTime: $tripRemoveTime, metadata: $metadata, " +
            "tripIgnoreTime: $tripIgnoreTime, startBatteryLevel: $startBatteryLevel, " +
            "endBatteryLevel: $endBatteryLevel, collisionCount: $collisionCount, isCompleted: $isCompleted}"

    /**
     * Stored in terminationReason, which stays null unless the caller sets it.
     */
    enum class TerminationReason {
        AIRPLANE_MODE_ENABLED,
        AIRPLANE_TRIP_DETECTED,
        APPLICATION_LOW_MEMORY,
        AUTOMATIC_TRIP_END,
        BACKGROUND_APP_REFRESH_OFF,
        BATTERY_LOW,
        DEVICE_TIME_CHANGED,
        DRIVING_ENGINE_IN_SLEEP_MODE,
        DRIVING_ENGINE_SUSPENDED,
        GPS_SIGNAL_LOST_FOR_LONG_DISTANCE,
        GPS_SIGNAL_LOST_FOR_LONG_TIME,
        LOCATION_SERVICES_DISABLED,
        LOW_DEVICE_STORAGE_OR_MEMORY,
        MANUAL_TRIP_STOP,
        MAX_TRIP_DISTANCE_OR_TIME_REACHED,
        MOTION_BASED_TRIP_STOP,
        PEDOMETER_BASED_TRIP_STOP,
        USER_QUIT_APPLICATION,
        UNKNOWN
    }

    /**
     * Stored in terminationId, which holds one of these enum values rather than a string id and is
     * null by default.
     */
    enum class TerminationRoot {
        UNKNOWN,
        AUTO,
        SYSTEM,
        MANUAL
    }

}
