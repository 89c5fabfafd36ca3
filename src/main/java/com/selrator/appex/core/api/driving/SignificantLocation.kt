package com.selrator.appex.core.api.driving

import com.selrator.appex.core.api.trips.TripGeopoint
import java.util.Date

/**
 * The SignificantLocation contains details about the location at the time the specific
 * TripDataEvent was detected.
 */
class SignificantLocation constructor(
    /**
     * Gps timestamp for the object
     */
    val gpsTimestamp: Date? = null,
    /** Timestamp reported for the object **/
    val timestampReported: Long = 0,
    /** Trip geopoint location **/
    val location: TripGeopoint? = null,
    /** Speed **/
    val speed: Float = 0.0f,
    /** Accuracy **/
    val accuracy: Float = 0.0f,
    /** Altitude **/
    val altitude: Double = 0.0,
    /** Bearing **/
    val bearing: Double = 0.0
) {

    /**
     * Latitude of the SignificantLocation object, or 0.0 if there is no location.
     *
     * @return the latitude.
     */
    val latitude by lazy { location?.latitude ?: 0.0 }

    /**
     * Longitude of the SignificantLocation object, or 0.0 if there is no location.
     *
     * @return the longitude.
     */
    val longitude by lazy { location?.longitude ?: 0.0 }

    /**
     * String representation of the SignificantLocation.
     *
     * @return The string representation of the SignificantLocation
     */
    override fun toString(): String {
        // latitude and longitude are lazy and fall back to 0.0 when location is null, so a missing
        // location prints as 0.0, 0.0 and looks like a real coordinate. The location field itself
        // is also printed, so null there shows which case applies. Each lazy value is computed
        // once and then kept, which is consistent only because location is a val and the object
        // never changes after construction. gpsTimestamp prints through Date.toString in the JVM
        // default time zone, while timestampReported prints as a raw Long.
        return "{" +
                "gpsTimestamp: $gpsTimestamp" +
                ", timestampReported: $timestampReported" +
                ", location: $location" +
                ", latitude: $latitude" +
                ", longitude: $longitude" +
                ", speed: $speed" +
                ", accuracy: $accuracy" +
                ", altitude: $altitude" +
                ", bearing: $bearing" +
                "}"
    }
}
