package com.selrator.appex.core.api.driving

import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.trips.TripGeopoint
import java.util.Date

/**
 * The DrivingEvent object contains information about a specific driving event, such as the
 * start and end time and location of the event, the duration of the event, the speed of
 * the vehicle during the event, etc.
 */
class DrivingEvent constructor(
    /** Event start sensor reading */
    val sensorStartReading: Double = 0.0,
    /** Event end sensor reading */
    val sensorEndReading: Double = 0.0,
    /** If this event is part of a trip, the tripId will be available.*/
    val tripId: String = "",
    /** GPS signal strength while event occurred. */
    val gpsSignalStrength: Int = 0,
    /** Sensor type used to detect event **/
    val sensorType: SensorType = SensorType.UNKNOWN,
    /** Sample speed */
    val sampleSpeed: SpeedConverter = SpeedConverter(0.0),
    /** Speed change **/
    val speedChange: SpeedConverter = SpeedConverter(0.0),
    /** Miles driven */
    val milesDriven: DistanceConverter = DistanceConverter(0.0),
    /** Start time of event */
    val eventStartTime: Date? = null,
    /** End time of event */
    val eventEndTime: Date? = null,
    /** Start location of event */
    val eventStartLocation: TripGeopoint? = null,
    /** End location of event */
    val eventEndLocation: TripGeopoint? = null,
    /** Duration of event */
    val eventDuration: TimeConverter = TimeConverter(0.0),
    /** Type of driving event */
    val eventType: DrivingEventType = DrivingEventType.UNKNOWN,
    /**
     * The confidence level that this event is real. A value of zero means there
     * is no chance that the event actually occurred and a value of 1 means that it is
     * 100% sure the event actually occurred.
     */
    val eventConfidence: Float = -1f
) {
    /**
     * String representation of the DrivingEvent object.
     *
     * @return String representation of the DrivingEvent object
     */
    override fun toString(): String {
        // Every field is printed, including null times and locations, which appear as the literal
        // text null. Defaulted fields still show up, so a zero speed, an empty tripId or an
        // UNKNOWN type cannot be told apart from a real reading of that value. eventConfidence
        // defaults to -1, which lies outside the documented 0 to 1 range, so a printed -1.0 means
        // no confidence was ever set rather than a certain non-event. The dates use Date.toString,
        // which is formatted in the JVM default time zone, so the same event prints differently on
        // devices set to different zones.
        return "{" +
                "sensorStartReading: $sensorStartReading" +
                ", sensorEndReading: $sensorEndReading" +
                ", tripId: $tripId" +
                ", gpsSignalStrength: $gpsSignalStrength" +
                ", sensorType: $sensorType" +
                ", sampleSpeed: $sampleSpeed" +
                ", speedChange: $speedChange" +
                ", milesDriven: $milesDriven" +
                ", eventStartTime: $eventStartTime" +
                ", eventEndTime: $eventEndTime" +
                ", eventStartLocation: $eventStartLocation" +
                ", eventEndLocation: $eventEndLocation" +
                ", eventDuration: $eventDuration" +
                ", eventType: $eventType" +
                ", eventConfidence: $eventConfidence" +
                "}"
    }

    /**
     * Defines the different sensor that can be associated with the particular event.
     */
    enum class SensorType {
        /**
         * Global Positioning System (GPS).
         */
        GPS,

        /**
         * Indicates that the System sensor was used when the event occurred. This is used when
         * we cannot identify the kind of Sensor used to produce the event.
         */
        SYSTEM,

        /**
         * Acceleration Sensor
         */
        ACCELEROMETER,

        /**
         * Indicates that we have no information about the this event's driving sensor type.
         */
        UNKNOWN
    }

    /**
     * The different types of driving event categories.
     */
    enum class DrivingEventType {
        /**
         * Indicates that event is regarding a braking event. Events of this type usually have
         * an associated speedChange.
         */
        BRAKING,

        /**
         * Indicates that event is regarding an acceleration event. Events of this type usually
         * have an associated speedChange.
         */
        ACCELERATION,

        /**
         * Indicates that the event is a speeding event.
         */
        SPEEDING,

        /**
         * Indicates that the phone has been locked by the user. That is, the screen was turned
         * off manually via the power button at the user request. This is not screen timeouts.
         */
        PHONE_LOCKED,

        /**
         * Indicates that the phone has been unlocked.
         */
        PHONE_UNLOCKED,

        /**
         * Indicates that a driving collision event has been detected.
         */
        COLLISION,

        /**
         * Indicates that the phone has detected constant movement that is not associated with
         * the vehicle. For example, the phone has detected walking for the user.
         */
        PHONE_MOVEMENT,

        /**
         * Indicates that the phone is starting to be used in terms of placing and/or receiving a
         * call.
         */
        PHONE_USAGE,

        /**
         * Indicates that there is no information for detected driving event type.
         */
        UNKNOWN
    }
}
