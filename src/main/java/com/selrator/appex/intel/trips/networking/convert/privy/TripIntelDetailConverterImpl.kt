/*
 * Turns trip-detail and GPS-trail responses into TripIntelDetail and TripGeopoint models. The
 * public detail convert first rejects any non-2xx status with ConversionException. It then unwraps
 * data and tripInfo through two private convert overloads and maps each field, using helpers
 * inherited from BaseConverter for locations, timestamps and mode values. Numeric termination
 * codes go through two lookup tables that keep null as null and send unrecognised codes to
 * UNKNOWN. The geopoint convert reads no status and flattens the nested trail list.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.driving.DrivingEngineTripInfo
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter
import com.selrator.appex.core.api.schema.trips.TripDetailsDataSchema
import com.selrator.appex.core.api.schema.trips.TripDetailsSchema
import com.selrator.appex.core.api.schema.trips.TripGeopointGpsTrailSchema
import com.selrator.appex.core.api.schema.trips.TripGeopointSchema
import com.selrator.appex.core.api.schema.trips.TripInfoSchema
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.TripIntelDetail
import com.selrator.appex.intel.trips.networking.convert.ConversionException

/**
 * Both constructor arguments go straight to BaseConverter, and the geocoder may be null.
 */
internal class TripIntelDetailConverterImpl(exceptionManager: ExceptionManager, geocoder: ReverseGeocoder?) : BaseConverter(exceptionManager, geocoder), TripIntelDetailConverter {

    /**
     * Any status code from 200 to 299 passes: 204 passes and 404 throws, with the message built
     * from the status errors, so data is never read from a failed response.
     */
    override fun convert(tripId: String, schema: TripDetailsSchema): TripIntelDetail {
        schema.status.apply {
            if (code !in 200..299) {
                throw ConversionException(errors.toMessage())
            }
        }
        return convert(tripId, schema.data)
    }

    private fun convert(tripId: String, details: TripDetailsDataSchema): TripIntelDetail {
        return convert(tripId, details.tripInfo)
    }

    /**
     * Optional device, app and OS strings become empty strings when absent, while termination
     * codes and mode labels may stay null. Speeds, distance and duration are wrapped in
     * measurement converters rather than copied raw.
     */
    private fun convert(tripId: String, info: TripInfoSchema): TripIntelDetail {
        return TripIntelDetail(
            tripId = tripId,
            averageSpeed = SpeedConverter(info.averageSpeed),
            demVersion = info.demVersion,
            totalDistance = DistanceConverter(info.distance),
            durationSecs = TimeConverter(info.duration),
            endLocation = convert(info.endLocation),
            endTime = convertSecond(info.endTime),
            grade = info.grade,
            id = info.id,
            idleTime = info.idleTime,
            maxSpeed = SpeedConverter(info.maxSpeed),
            memberDeviceId = info.memberDeviceId,
            mobileAppDevice = info.mobileAppDevice.orEmpty(),
            mobileAppVersion = info.mobileAppVersion.orEmpty(),
            mobileOsVersion = info.mobileOsVersion.orEmpty(),
            programCode = info.programCode,
            startLocation = convert(info.startLocation),
            startTime = convertSecond(info.startTime),
            terminationType = convertTerminationRoot(info.tripTerminateId),
            terminationReason = convertTerminationReason(info.tripTerminateReason),
            driverPassengerPrediction = convertToPassengerMode(info.driverPassengerPrediction),
            userLabeledDriverPassenger = convertToPassengerMode(info.userLabeledDriverPassenger),
            userLabeledVehicleMode = convertToVehicleMode(info.userLabeledVehicleMode),
            vehicleModePrediction = convertToVehicleMode(info.vehicleModePrediction)
        )
    }

    /**
     * Null stays null, so an absent value stays distinct from an unrecognised one, and any code
     * outside 0..2, such as 3 or -1, becomes UNKNOWN.
     */
    private fun convertTerminationRoot(id: Int?): DrivingEngineTripInfo.TerminationRoot? {
        return when (id) {
            null -> null
            0 -> DrivingEngineTripInfo.TerminationRoot.AUTO
            1 -> DrivingEngineTripInfo.TerminationRoot.MANUAL
            2 -> DrivingEngineTripInfo.TerminationRoot.SYSTEM
            else -> DrivingEngineTripInfo.TerminationRoot.UNKNOWN
        }
    }

    /**
     * Codes 0 to 15 map in order, plus 23 and 41. Gaps such as 16 or 30, and any negative code,
     * become UNKNOWN, while null stays null. A new server code needs its own branch here or it
     * will read as UNKNOWN.
     */
    private fun convertTerminationReason(id: Int?): DrivingEngineTripInfo.TerminationReason? {
        return when (id) {
            null -> null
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
            else -> DrivingEngineTripInfo.TerminationReason.UNKNOWN
        }
    }

    /**
     * A null at any level of geopointData, tripGeopointInfo or gpsTrails yields an empty list
     * instead of an error, and points keep the server's order.
     */
    override fun convert(gpsEndpoints: TripGeopointSchema): List<TripGeopoint> {
        val data: MutableList<TripGeopoint> = mutableListOf()
        gpsEndpoints.geopointData?.tripGeopointInfo?.gpsTrails?.forEach {
            data.add(convertGpsTrail(it))
        }
        return data
    }

    private fun convertGpsTrail(trail: TripGeopointGpsTrailSchema): TripGeopoint {
        // Passes a reference to convertSecond and the inherited geocoder rather than converted
        // values, so TripGeopoint resolves the time string and location itself; speed is stored
        // unchanged as speedInMph.
        return TripGeopoint(
            latitude = trail.location.latitude,
            longitude = trail.location.longitude,
            accuracy = trail.accuracy,
            speedInMph = trail.speed,
            timeString = trail.time,
            timeConverter = ::convertSecond,
            reverseGeocoder = reverseGeocoder
        )
    }
}
