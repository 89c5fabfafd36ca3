/*
 * Copies the fields of an Android Location into plain properties that Gson can serialize under the
 * listed keys. It can also rebuild a Location from them. A Location becomes a model through the
 * one-argument constructor, and toLocation turns the stored values back into a new Location.
 */
package com.galrator.sdk.locationsdk.models

import android.location.Location
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A 1:1 mapping of Location, but serializable and POJO.
 *
 */
@Suppress("unused")
open class LocationModel(location: Location,
                         @Expose
                         @SerializedName("provider")
                         private var provider: String?,
                         @Expose
                         @SerializedName("latitude")
                         private var latitude: Double,
                         @Expose
                         @SerializedName("longitude")
                         private var longitude: Double,
                         @Expose
                         @SerializedName("altitude")
                         private var altitude: Double,
                         @Expose
                         @SerializedName("bearing")
                         private var bearing: Float,
                         @Expose
                         @SerializedName("speed")
                         private var speed: Float,
                         @Expose
                         @SerializedName("accuracy")
                         private var accuracy: Float,
                         @Expose
                         @SerializedName("time")
                         private var time: Long,
                         @Expose
                         @SerializedName("elapsedRealtimeNanos")
                         private var elapsedRealtimeNanos: Long) {

    /**
     * Reads the nine values from the given Location and passes each one to the primary constructor
     * in order.
     */
    constructor(location: Location) : this(location,
            location.provider,
            location.latitude,
            location.longitude,
            location.altitude,
            location.bearing,
            location.speed,
            location.accuracy,
            location.time,
            location.elapsedRealtimeNanos)

    fun toLocation(): Location {
        // Builds a new Location rather than returning the source, so only the nine stored values
        // are carried over; extras and other state of the original are not part of the copy.
        val location = Location(provider)
        location.latitude = latitude
        location.longitude = longitude
        location.altitude = altitude
        // Setting altitude, bearing, speed and accuracy through these setters marks them as
        // present on the new Location, even if the source had them unset and they hold 0.
        location.bearing = bearing
        location.speed = speed
        location.accuracy = accuracy
        location.time = time
        location.elapsedRealtimeNanos = elapsedRealtimeNanos
        return location
    }

}
