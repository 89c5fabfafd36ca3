package com.selrator.appex.core.api.trips

import com.selrator.appex.core.api.common.Location
import com.selrator.appex.core.api.geocode.ReverseGeocoder
import com.selrator.appex.core.api.measurements.SpeedConverter
import java.util.Date

/**
 * Object describing a Geopoint.
 *
 * @property accuracy in meters
 * @property speedInMph represents speed in miles per hour
 * @property timeString time at which the geopoint was sampled by device
 * @property reverseGeocoder convert latitude & longitude to address
 *
 * @see ReverseGeocoder
 *
 * @param latitude latitude.
 * @param longitude longitude.
 * @param accuracy accuracy of latitude and longitude in meters
 * @param speedInMph speed in miles/hour
 * @param timeConverter takes a string that contains timestamp of the geopoint & returns the epoch time of the geopoint
 *
 */
class TripGeopoint(
     latitude: Double,
     longitude: Double,
    val accuracy: Int = -1,
    private val speedInMph: Double = 0.0,
    private val timeString: String? = null,
    timeConverter: (String) -> Long = { 0 },
    reverseGeocoder: ReverseGeocoder? = null
) : Location(latitude, longitude, reverseGeocoder) {

    // Both parsers expect "latitude,longitude" and fall back to 0.0 instead of throwing.
    private companion object {
        fun parseLatitude(locationString: String): Double {
            return try {
                locationString.split(",")[0].toDoubleOrNull() ?: 0.0
            } catch (e: Exception) {
                0.0
            }
        }

        fun parseLongitude(locationString: String): Double {
            return try {
                // A string with no comma has no second part, so indexing throws and the catch
                // returns 0.0; "12.5" yields latitude 12.5, longitude 0.0.
                locationString.split(",")[1].toDoubleOrNull() ?: 0.0
            } catch (e: Exception) {
                0.0
            }
        }

    }

    // Speed and time are left out, so printing never triggers either lazy value.
    override fun toString(): String {
        return "{" +
                "accuracy: $accuracy, " +
                "latitude: $latitude, " +
                "longitude: $longitude" +
                "}"
    }

    // Only location and geocoder come from the string; accuracy stays -1, speed 0.0, and with no
    // timeString, time is the current time.
    constructor(locationString: String, reverseGeocoder: ReverseGeocoder? = null)
            : this(parseLatitude(locationString), parseLongitude(locationString), reverseGeocoder = reverseGeocoder)

    /**
     * Represents speed at [TripGeopoint] associated with [TripInfo]
     */
    val speed: SpeedConverter by lazy {
        // Built on first read from the stored miles-per-hour value, then cached.
        SpeedConverter(miles = speedInMph)
    }
    /**
     * Time of this [TripGeopoint], converted from [timeString], or the current time if there is none.
     */
    val time: Date by lazy {
        // Evaluated once on first access, so a missing timeString records when time was first
        // read, not when the point was sampled.
        val millis = if (timeString != null) {
            timeConverter.invoke(timeString)
        } else System.currentTimeMillis()
        Date(millis)
    }

}
