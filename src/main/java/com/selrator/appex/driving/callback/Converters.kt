/*
 * Converts the driving engine's raw callback objects (trip info, events, location samples and
 * errors) into the app's own driving types. The public from overloads are the entry points. Each
 * checks for null, then fills the target constructor through private helpers that map numeric or
 * string codes to enums, parse timestamp strings into Date and wrap raw numbers in distance, speed
 * and time converters. The trip overload calls the event and location overloads for its nested
 * lists. In the trip, event and location overloads, a failure is reported to the injected
 * exception manager and replaced by a default-constructed object rather than thrown to the caller.
 */
package com.selrator.appex.driving.callback

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.driving.CollisionSummary
import com.selrator.appex.core.api.driving.DrivingEngineTripInfo
import com.selrator.appex.core.api.driving.DrivingError
import com.selrator.appex.core.api.driving.DrivingEvent
import com.selrator.appex.core.api.driving.SignificantLocation
import com.selrator.appex.core.api.driving.TripSummary
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.di.KoinKomponent
import com.selrator.coreEngine.beans.DEMError
import com.selrator.coreEngine.beans.DEMEventInfo
import com.selrator.coreEngine.beans.DEMSignificantLocation
import com.selrator.coreEngine.beans.DEMTripInfo
import org.koin.core.component.inject
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A single shared instance. Both dependencies come from Koin's lazy inject, so they are resolved
 * on first access, and Koin must be started before a conversion builds a location from a string or
 * reports an exception.
 */
object Converters : KoinKomponent {

    private val reverseGeocoder: ReverseGeocoder by inject()
    private val exceptionManager: ExceptionManager by inject()

    /**
     * Maps the engine's numeric event codes to event types. Any code not listed here, such as 0 or
     * 4, gives UNKNOWN instead of failing the conversion.
     */
    private fun toDrivingEventType(type: Int): DrivingEvent.DrivingEventType {
        return when (type) {
            1 -> DrivingEvent.DrivingEventType.BRAKING
            2 -> DrivingEvent.DrivingEventType.ACCELERATION
            3 -> DrivingEvent.DrivingEventType.SPEEDING
            101 -> DrivingEvent.DrivingEventType.PHONE_LOCKED
            102 -> DrivingEvent.DrivingEventType.PHONE_UNLOCKED
            201 -> DrivingEvent.DrivingEventType.COLLISION
            10103 -> DrivingEvent.DrivingEventType.PHONE_MOVEMENT
            10104 -> DrivingEvent.DrivingEventType.PHONE_USAGE
            else -> DrivingEvent.DrivingEventType.UNKNOWN
        }
    }

    // Date pattern of the timestamps reported by the driving engine.
    const val CONVERT_TIME = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"

    /**
     * Returns null for a null or blank string, for a string that fails to parse, and for any
     * parsed instant at or before the Unix epoch. A successful parse returns a Date holding the
     * parsed milliseconds.
     */
    private fun toEpochTime(isoDate: String?): Date? {
        val epochTime = try {
            if (!isoDate.isNullOrBlank()) {
                // A new formatter is built on every call, so no SimpleDateFormat instance is
                // shared between threads.
                val df = SimpleDateFormat(
                    CONVERT_TIME,
                    Locale.getDefault()
                )
                val date = df.parse(isoDate)
                date?.time ?: 0L
            } else {
                0L
            }
        } catch (e: ParseException) {
            // Only ParseException is caught here. Any other exception reaches the caller, and the
            // from overloads then catch it in their own handlers.
            exceptionManager.notifyExceptionOccurred(e)
            0L
        }
        // Both the blank branch and the failure branch produce 0, which lands here. A parsed time
        // of 0 or a negative value before 1970 is also treated as missing and gives null.
        return if (epochTime > 0L) Date(epochTime) else null
    }

    /**
     * Matching is exact and case-sensitive. Null, an empty string or any unlisted name gives
     * UNKNOWN, and the null-error fallback below relies on that.
     */
    private fun toErrorCategory(category: String?): DrivingError.ErrorCategory {
        return when (category) {
            "ErrorObtainingPermission" -> DrivingError.ErrorCategory.OBTAINING_PERMISSION
            "NotificationDisabled" -> DrivingError.ErrorCategory.NOTIFICATION_DISABLED
            "ErrorGooglePlayServicesFailure" -> DrivingError.ErrorCategory.GOOGLE_PLAY_SERVICES_FAILURE
            "ErrorMissingSensor" -> DrivingError.ErrorCategory.MISSING_SENSOR
            "ErrorGPSDelay" -> DrivingError.ErrorCategory.GPS_DELAY
            "ErrorTripConfiguration" -> DrivingError.ErrorCategory.TRIP_CONFIGURATION
            "DEMErrorAccelerometerMiscalibrated" -> DrivingError.ErrorCategory.ACCELEROMETER_MISCALIBRATED
            "ErrorServiceInfo" -> DrivingError.ErrorCategory.SERVICE_INFO
            "ErrorTripStart" -> DrivingError.ErrorCategory.TRIP_START
            "ErrorNetworkOperation" -> DrivingError.ErrorCategory.NETWORK_OPERATION
            "ErrorFileOperation" -> DrivingError.ErrorCategory.FILE_OPERATION
            "ErrorTripMock" -> DrivingError.ErrorCategory.TRIP_MOCK
            "ErrorInSensorDataProvider" -> DrivingError.ErrorCategory.IN_SENSOR_DATA_PROVIDER
            "ErrorOutOfExternalMemory" -> DrivingError.ErrorCategory.OUT_OF_EXT_MEMORY
            "ErrorAdIdUpdate" -> DrivingError.ErrorCategory.AD_ID
            "ErrorInvalidCustomerCredentials" -> DrivingError.ErrorCategory.INVALID_CUSTOMER_CREDENTIALS
            else -> DrivingError.ErrorCategory.UNKNOWN
        }
    }

    /**
     * Codes that are not listed, including 0, give UNKNOWN. 30001 and 30003 both produce
     * CONFIGURATION_INVALID, so the engine code cannot be recovered from the resulting type.
     */
    private fun toErrorType(type: Int): DrivingError.ErrorType {
        return when (type) {
            -1 -> DrivingError.ErrorType.AD_ID_UPDATE_FAILED
            10001 -> DrivingError.ErrorType.BATTERY_LOW
            10002 -> DrivingError.ErrorType.LOCATION_SERVICE_DISABLED
            10004 -> DrivingError.ErrorType.ENGINE_IN_SHUTDOWN_MODE
            10005 -> DrivingError.ErrorType.ENGINE_IN_SUSPENSION_MODE
            10007 -> DrivingError.ErrorType.GOOGLE_PLAY_SERVICES_ERROR
            11001 -> DrivingError.ErrorType.GPS_DELAY
            11002 -> DrivingError.ErrorType.ENGINE_NOT_IN_SHUTDOWN_MODE
            11003 -> DrivingError.ErrorType.INVALID_SENSOR_PROVIDER
            11004 -> DrivingError.ErrorType.NOTIFICATION_DISABLED
            12001 -> DrivingError.ErrorType.ACCELEROMETER_MISCALIBRATED
            20001 -> DrivingError.ErrorType.FILE_NOT_FOUND
            20002 -> DrivingError.ErrorType.FILE_NOT_ACCESSIBLE
            20003 -> DrivingError.ErrorType.FILE_DATA_ERROR
            20004 -> DrivingError.ErrorType.FILE_DATA_FORMAT_ERROR
            20006 -> DrivingError.ErrorType.FILE_TYPE_ERROR
            30001 -> DrivingError.ErrorType.CONFIGURATION_INVALID
            30002 -> DrivingError.ErrorType.CONFIGURATION_COULD_NOT_MODIFY
            30003 -> DrivingError.ErrorType.CONFIGURATION_INVALID
            40001 -> DrivingError.ErrorType.NO_INTERNET_CONNECTION
            40002 -> DrivingError.ErrorType.SERVER_ERROR
            60001 -> DrivingError.ErrorType.EMPTY_SERVICE_PARAMETER
            60011 -> DrivingError.ErrorType.EMPTY_REFERENCE_DATA_PARAMETER
            70001 -> DrivingError.ErrorType.LOCATION_ACCESS_DENIED
            90001 -> DrivingError.ErrorType.OUT_OF_STORAGE
            99990 -> DrivingError.ErrorType.UNSUPPORTED_FEATURE_TRIP
            99991 -> DrivingError.ErrorType.UNSUPPORTED_FEATURE_COLLISION
            99992 -> DrivingError.ErrorType.UNSUPPORTED_FEATURE_PHONE
            99999 -> DrivingError.ErrorType.ENGINE_TRIAL_EXPIRED
            else -> DrivingError.ErrorType.UNKNOWN
        }
    }

    /**
     * A null string stays null. Any other string, even an empty one, becomes a TripGeopoint built
     * with the shared reverse geocoder.
     */
    private fun toLocation(locationString: String?): TripGeopoint? {

        return if (locationString != null) {

            val location = TripGeopoint(locationString, reverseGeocoder)

            location
        } else
            null
    }

    /**
     * Only the codes 0 to 2 have a named type. For example, 3 or -1 gives UNKNOWN.
     */
    private fun toSensorType(sensorType: Int): DrivingEvent.SensorType {
        return when (sensorType) {
            0 -> DrivingEvent.SensorType.GPS
            1 -> DrivingEvent.SensorType.SYSTEM
            2 -> DrivingEvent.SensorType.ACCELEROMETER
            else -> DrivingEvent.SensorType.UNKNOWN
        }
    }

    /**
     * Null and unknown values are kept apart. A missing reason stays null, while a value that is
     * present but unlisted (for example 16 or 40) becomes UNKNOWN.
     */
    private fun toTerminationReason(terminationReason: Int?): DrivingEngineTripInfo.TerminationReason? {
        return when (terminationReason) {
            0 -> DrivingEngineTripInfo.TerminationReason.BATTERY_LOW
            1 -> DrivingEngineTripInfo.TerminationReason.LOCATION_SERVICES_DISABLED
            2 -> DrivingEngineTripInfo.TerminationReason.USER_QUIT_APPLICATION
            3 -> DrivingEngineTripInfo.TerminationReason.AUTOMATIC_TRIP_END
            4 -> DrivingEngineTripInfo.TerminationReason.GPS_SIGNAL_LOST_FOR_LONG_DISTANCE
            5 -> DrivingEngineTripInfo.TerminationReason.DEVICE_TIME_CHANGED
            6 -> DrivingEngineTripInfo.TerminationReason.APPLICATION_LOW_MEMORY
            7 -> DrivingEngineTripInfo.TerminationReason.GPS_SIGNAL_LOST_FOR_LONG_TIME
            8 -> DrivingEngineTripInfo.TerminationReason.DRIVING_ENGINE_SUSPENDED
            9 -> DrivingEngineTripInfo.TerminationReason.BACKGROUND_APP_REFRESH_OFF
            10 -> DrivingEngineTripInfo.TerminationReason.MAX_TRIP_DISTANCE_OR_TIME_REACHED
            11 -> DrivingEngineTripInfo.TerminationReason.DRIVING_ENGINE_IN_SLEEP_MODE
            12 -> DrivingEngineTripInfo.TerminationReason.MANUAL_TRIP_STOP
            13 -> DrivingEngineTripInfo.TerminationReason.AIRPLANE_TRIP_DETECTED
            14 -> DrivingEngineTripInfo.TerminationReason.MOTION_BASED_TRIP_STOP
            15 -> DrivingEngineTripInfo.TerminationReason.PEDOMETER_BASED_TRIP_STOP
            23 -> DrivingEngineTripInfo.TerminationReason.AIRPLANE_MODE_ENABLED
            41 -> DrivingEngineTripInfo.TerminationReason.LOW_DEVICE_STORAGE_OR_MEMORY
            null -> null
            else -> DrivingEngineTripInfo.TerminationReason.UNKNOWN
        }
    }

    /**
     * Follows the same rule as the termination reason. Null passes through as null, and a value
     * other than 0, 1 or 2 becomes UNKNOWN.
     */
    private fun toTerminationRoot(terminationRoot: Int?): DrivingEngineTripInfo.TerminationRoot? {
        return when (terminationRoot) {
            0 -> DrivingEngineTripInfo.TerminationRoot.AUTO
            1 -> DrivingEngineTripInfo.TerminationRoot.SYSTEM
            2 -> DrivingEngineTripInfo.TerminationRoot.MANUAL
            null -> null
            else -> DrivingEngineTripInfo.TerminationRoot.UNKNOWN
        }
    }

    /**
     * Builds the app trip from the engine trip. A null input, or any exception while building,
     * gives a default DrivingEngineTripInfo, and the exception is reported in the second case.
     * isReportSync is copied straight into isCompleted, so the trip is marked complete only when
     * the caller passes true.
     */
    fun from(dem: DEMTripInfo?, isReportSync: Boolean = false): DrivingEngineTripInfo {

        return if (dem != null) {
            try {
                // Missing IDs become empty strings. The engine's durations are read as
                // milliseconds. For the nested lists, a null list stays null, and each element
                // goes through the from overload that matches its type. Because those overloads
                // catch their own errors, one bad element becomes a default entry and does not
                // discard the whole trip. Battery levels are scaled by 100, so 0.42 becomes 42.
                // Each segment timestamp is parsed to epoch milliseconds, and an unparsable one
                // becomes 0L, which keeps the list the same length as the input.
                DrivingEngineTripInfo(
                    deviceId = dem.referenceData ?: "",
                    tripId = dem.tripID ?: "",
                    startTime = toEpochTime(dem.startTime),
                    endTime = toEpochTime(dem.endTime),
                    startLocation = toLocation(dem.startLocation),
                    endLocation = toLocation(dem.endLocation),
                    distanceCovered = DistanceConverter(dem.distanceCovered),
                    duration = TimeConverter(dem.duration, TimeUnit.MILLISECONDS),
                    averageSpeed = SpeedConverter(dem.averageSpeed),
                    maximumSpeed = SpeedConverter(dem.maximumSpeed),
                    idleTime = TimeConverter(dem.idleTime, TimeUnit.MILLISECONDS),
                    terminationId = toTerminationRoot(dem.terminationId),
                    terminationReason = toTerminationReason(dem.terminationType),
                    eventList = dem.eventList?.map { from(it) },
                    mileageWhileSpeeding = DistanceConverter(dem.mileageWhileSpeeding),
                    gpsTrail = dem.gpsTrailArray?.map { from(it) },
                    tripPreamble = dem.tripPreambleArray?.map { from(it) },
                    speedingEventCount = dem.speedingCount,
                    brakingEventCount = dem.brakingCount,
                    accelerationEventCount = dem.accelerationCount,
                    phoneLockEventCount = dem.phoneLockCount,
                    phoneUnLockEventCount = dem.phoneUnLockCount,
                    isTripIgnored = dem.isTripIgnored,
                    tripRemoveTime = toEpochTime(dem.tripRemove_TS),
                    metadata = dem.metadata,
                    tripIgnoreTime = toEpochTime(dem.tripIgnoreTime),
                    startBatteryLevel = 100f * dem.startBatteryLevel,
                    endBatteryLevel = 100f * dem.endBatteryLevel,
                    collisionCount = dem.collisionCount,
                    segments = dem.segments?.map { toEpochTime(it)?.time ?: 0L },
                    isCompleted = isReportSync
                )
            } catch (e: Exception) {
                // Reached when any constructor or converter throws. The whole trip is replaced by
                // an empty default, and no partly filled object is returned.
                exceptionManager.notifyExceptionOccurred(e)
                DrivingEngineTripInfo()
            }
        } else {
            // A null engine trip takes the same default as a failed one, so callers cannot tell
            // the two cases apart from the result alone.
            DrivingEngineTripInfo()
        }
    }

    /**
     * Passes the raw payload text and the confidence unchanged to the CollisionSummary
     * constructor. No parsing or validation happens in this method.
     */
    fun jsonToCollisionSummary(
        tripId: String?,
        payload: String,
        confidence: Float
    ): CollisionSummary {

        return CollisionSummary(tripId, payload, confidence)
    }

    /**
     * Works like the collision variant: the payload string and confidence are handed unchanged to
     * the TripSummary constructor.
     */
    fun jsonToTripSummary(
        tripId: String?,
        payload: String,
        confidence: Float
    ): TripSummary {

        return TripSummary(tripId, payload, confidence)
    }

    /**
     * Converts one engine event. It is called directly and for each entry of a trip's event list.
     * A null input, or any exception while building, yields a default DrivingEvent, and only the
     * exception is reported.
     */
    fun from(dem: DEMEventInfo?): DrivingEvent {
        return if (dem != null) {
            try {
                // Unlike the trip duration and idle time, eventDuration is wrapped without a
                // TimeUnit, so TimeConverter's own default unit applies. Unknown sensor and event
                // codes fall back to UNKNOWN through the helpers above.
                DrivingEvent(
                    sensorStartReading = dem.sensorStartReading,
                    sensorEndReading = dem.sensorEndReading,
                    tripId = dem.tripID ?: "",
                    gpsSignalStrength = dem.gpsStrength,
                    sensorType = toSensorType(dem.sensorType),
                    sampleSpeed = SpeedConverter(dem.sampleSpeed),
                    speedChange = SpeedConverter(dem.speedChange),
                    milesDriven = DistanceConverter(dem.milesDriven),
                    eventStartTime = toEpochTime(dem.eventStartTime),
                    eventEndTime = toEpochTime(dem.eventEndTime),
                    eventStartLocation = toLocation(dem.eventStartLocation),
                    eventEndLocation = toLocation(dem.eventEndLocation),
                    eventDuration = TimeConverter(dem.eventDuration),
                    eventType = toDrivingEventType(dem.eventType),
                    eventConfidence = dem.eventConfidence
                )
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
                DrivingEvent()
            }
        } else {
            DrivingEvent()
        }
    }

    /**
     * Converts one location sample, such as an entry of a trip's GPS trail or preamble. A null
     * input or any exception gives a default SignificantLocation.
     */
    fun from(dem: DEMSignificantLocation?): SignificantLocation {
        return if (dem != null) {
            try {
                // gpsTimestamp is parsed from the engine's timestamp string, while
                // timestampReported keeps the engine's raw time value unchanged. The geopoint is
                // built from the coordinates, not from a location string, so no reverse geocoder
                // is passed here.
                SignificantLocation(
                    gpsTimestamp = toEpochTime(dem.timeStamp),
                    timestampReported = dem.time,
                    location = TripGeopoint(dem.latitude, dem.longitude),
                    speed = dem.speed,
                    accuracy = dem.accuracy,
                    altitude = dem.altitude,
                    bearing = dem.bearing
                )
            } catch (e: Exception) {
                exceptionManager.notifyExceptionOccurred(e)
                SignificantLocation()
            }
        } else {
            SignificantLocation()
        }
    }

    /**
     * Builds the error without a try block, so an exception from DrivingError construction reaches
     * the caller. The category and type helpers never throw for unmatched input; they return
     * UNKNOWN instead.
     */
    fun from(dem: DEMError?): DrivingError {
        return if (dem != null) {
            DrivingError(
                category = toErrorCategory(dem.category),
                type = toErrorType(dem.errorCode),
                detail = dem.additionalInfo
            )
        } else {
            // A null error still produces a DrivingError. The empty category string and code 0
            // match no branch, so both fields become UNKNOWN, and detail is a new empty map rather
            // than null.
            val errorCategory = toErrorCategory("")
            val errorType = toErrorType(0)
            val additionalInfo = hashMapOf<String, Any>()
            DrivingError(
                category = errorCategory,
                type = errorType, detail = additionalInfo
            )
        }
    }
}
