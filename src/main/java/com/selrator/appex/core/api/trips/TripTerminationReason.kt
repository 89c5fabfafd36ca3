/*
 * Declares nineteen trip-end cause constants with no fields or behavior beyond what every Kotlin
 * enum provides.
 */
package com.selrator.appex.core.api.trips

/**
 * High level trip termination reasons to explain why a trip ended.
 */
enum class TripTerminationReason {
    /**
     * Declaration order sets each constant's ordinal, so inserting or reordering constants changes
     * ordinal values.
     */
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
