/*
 * Converts trip values between domain enums, epoch milliseconds and the wire's strings and
 * schemas. Vehicle and driver/passenger modes become lowercase text, and unrecognised or null text
 * reads back as UNKNOWN. Dates use two fixed patterns. Parse failures go to the exception manager
 * and are then rethrown as ConversionException. Subclasses such as TripGeneralConverterImpl call
 * these helpers. The optional reverse geocoder is only passed on to each TripGeopoint built by
 * convert.
 */
package com.selrator.appex.intel.trips.networking.convert.privy

import com.selrator.appex.core.ExceptionManager
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.schema.trips.TripLocationSchema
import com.selrator.appex.core.api.schema.trips.TripsErrorSchema
import com.selrator.appex.core.api.trips.DriverPassengerMode
import com.selrator.appex.core.api.trips.TripGeopoint
import com.selrator.appex.core.api.trips.VehicleMode
import com.selrator.appex.intel.trips.networking.convert.ConversionException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class BaseConverter(
    val exceptionManager: ExceptionManager,
    val reverseGeocoder: ReverseGeocoder? = null,
) {
    private companion object {
        private const val TIME_GRANULATION_DAY = "yyyy-MM-dd"
        /**
         * XXX writes the zone offset as, for example, +01:00, or as Z at zero offset, so parsing
         * accepts either form.
         */
        private const val TIME_GRANULATION_SECOND = "yyyy-MM-dd'T'HH:mm:ssXXX"
    }

    /**
     * UNKNOWN yields null so no mode is sent. Any other constant's toString() is lowercased, which
     * must match a case in convertToVehicleMode for a round trip.
     */
    internal fun convertFromVehicleMode(vehicleMode: VehicleMode): String? =
        when (vehicleMode) {
            VehicleMode.UNKNOWN -> null
            else -> vehicleMode.toString().lowercase(Locale.ROOT)
        }

    /**
     * Matching ignores case. Null, blank or unlisted text gives UNKNOWN instead of throwing.
     */
    internal fun convertToVehicleMode(vehicleMode: String?): VehicleMode =
        when (vehicleMode?.lowercase(Locale.ROOT)) {
            "airplane" -> VehicleMode.AIRPLANE
            "bicycle" -> VehicleMode.BICYCLE
            "bus" -> VehicleMode.BUS
            "boat" -> VehicleMode.BOAT
            "other" -> VehicleMode.OTHER
            "train" -> VehicleMode.TRAIN
            "automobile" -> VehicleMode.AUTOMOBILE
            "motorcycle" -> VehicleMode.MOTORCYCLE
            else -> VehicleMode.UNKNOWN
        }

    internal fun convertFromPassengerMode(userLabelDriverPassenger: DriverPassengerMode): String? =
        when (userLabelDriverPassenger) {
            DriverPassengerMode.UNKNOWN -> null
            // "N/A" still reads back as NOT_APPLICABLE, because convertToPassengerMode lowercases
            // its input and matches "n/a".
            DriverPassengerMode.NOT_APPLICABLE -> "N/A"
            else -> userLabelDriverPassenger.toString().lowercase(Locale.ROOT)
        }

    internal fun convertFromPassengerMode(
        vehicleMode: VehicleMode,
        driverPassengerMode: DriverPassengerMode
    ): String? {
        // A driver/passenger label is sent only for automobile trips. Every other vehicle mode,
        // UNKNOWN included, gives null whatever the passenger mode is.
        return if (vehicleMode == VehicleMode.AUTOMOBILE) {
            this.convertFromPassengerMode(driverPassengerMode)
        } else {
            null
        }
    }

    internal fun convertToPassengerMode(userLabelDriverPassenger: String?): DriverPassengerMode =
        when (userLabelDriverPassenger?.lowercase(Locale.ROOT)) {
            "driver" -> DriverPassengerMode.DRIVER
            "passenger" -> DriverPassengerMode.PASSENGER
            "n/a" -> DriverPassengerMode.NOT_APPLICABLE
            else -> DriverPassengerMode.UNKNOWN
        }

    internal fun convert(location: TripLocationSchema) =
        TripGeopoint(
                latitude = location.latitude,
                longitude = location.longitude,
                reverseGeocoder = reverseGeocoder
            )

    /**
     * Joins each error's toString() with newlines and adds no trailing newline. An empty list
     * gives an empty string.
     */
    internal fun List<TripsErrorSchema>.toMessage(): String {
        val message = StringBuilder()
        for (error in this) {
            // Skipping the separator before the first entry makes [a, b] produce "a\nb", not
            // "\na\nb".
            if (message.isNotEmpty()) {
                message.append("\n")
            }
            message.append("$error")
        }
        return message.toString()
    }

    internal fun toDayString(time: Long): String {
        // SimpleDateFormat is not thread-safe, so each call builds its own. It formats in the
        // JVM's default time zone.
        val formatter = SimpleDateFormat(TIME_GRANULATION_DAY, Locale.US)
        return formatter.format(Date(time))
    }

    /**
     * Null input gives null, and blank input gives 0L. Otherwise the result is midnight of that
     * day in the default zone, in epoch milliseconds.
     */
    internal fun convertDay(time: String?): Long? {
        if (time == null) {
            return null
        }
        return try {
            if (time.isBlank() || time.isEmpty()) {
                0L
            } else {
                val formatter = SimpleDateFormat(TIME_GRANULATION_DAY, Locale.US)
                formatter.parse(time)?.time ?: 0L
            }
        } catch (e: ParseException) {
            // The failure is reported before it is rethrown, so callers must still handle
            // ConversionException.
            exceptionManager.notifyExceptionOccurred(e)
            throw ConversionException(e.message ?: "unable to convert from $time")
        }
    }

    internal fun toSecondString(time: Long): String? {
        // 0L stands for "no time" and gives null, so a time at exactly the epoch cannot be sent.
        return if (time == 0L) {
            null
        } else {
            val formatter = SimpleDateFormat(TIME_GRANULATION_SECOND, Locale.US)
            formatter.format(Date(time))
        }
    }

    internal fun convertSecond(time: String?): Long {
        return try {
            // Unlike convertDay, null input gives 0L rather than null, which mirrors how
            // toSecondString treats 0L.
            if ((time == null) || time.isBlank()) {
                0L
            } else {
                val formatter = SimpleDateFormat(TIME_GRANULATION_SECOND, Locale.US)
                formatter.parse(time)?.time ?: 0L
            }
        } catch (e: ParseException) {
            exceptionManager.notifyExceptionOccurred(e)
            throw ConversionException(e.message ?: "unable to convert from $time")
        }
    }

}
