/*
 * Adds GPS position and GPS time strings, serialized as gpsPosition and gpsTime.
 */
package com.selrator.trip.data

import com.google.gson.annotations.SerializedName

abstract class GpsPositionRecord : ExtendedLocationRecord() {

    @SerializedName("gpsPosition")
    var gpsPosition = ""

    @SerializedName("gpsTime")
    var gpsTime: String? = ""
}
