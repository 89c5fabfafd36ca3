/*
 * Holds one trip record as read from or written to JSON, with each constructor property bound to
 * the JSON key of the same name. Start and end positions nest TripLocationSchema values, and GPS
 * trails nest a list of TripGpsTrailSchema.
 */
package com.selrator.appex.core.api.schema.trips

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Thirteen properties are non-null and must be present in input, while the other eleven are
 * nullable and may be absent. Start and end times stay as raw strings, so any parsing of them
 * happens wherever they are read.
 */
@JsonClass(generateAdapter = true)
class TripInfoSchema(
    @Json(name = "averageSpeed") val averageSpeed: Double,
    @Json(name = "demVersion") val demVersion: String,
    @Json(name = "distance") val distance: Double,
    @Json(name = "driverPassengerPrediction") val driverPassengerPrediction: String?,
    @Json(name = "duration") val duration: Int,
    @Json(name = "endLocation") val endLocation: TripLocationSchema,
    @Json(name = "endTime") val endTime: String,
    @Json(name = "gpsTrails") val gpsTrails: List<TripGpsTrailSchema>?,
    @Json(name = "grade") val grade: String?,
    @Json(name = "id") val id: String,
    @Json(name = "idleTime") val idleTime: Int,
    @Json(name = "maxSpeed") val maxSpeed: Double,
    @Json(name = "memberDeviceId") val memberDeviceId: String,
    @Json(name = "mobileAppDevice") val mobileAppDevice: String?,
    @Json(name = "mobileOsVersion") val mobileOsVersion: String?,
    @Json(name = "mobileAppVersion") val mobileAppVersion: String?,
    @Json(name = "programCode") val programCode: String?,
    @Json(name = "startLocation") val startLocation: TripLocationSchema,
    @Json(name = "startTime") val startTime: String,
    @Json(name = "tripTerminateId") val tripTerminateId: Int,
    @Json(name = "tripTerminateReason") val tripTerminateReason: Int?,
    @Json(name = "userLabeledDriverPassenger") val userLabeledDriverPassenger: String?,
    @Json(name = "userLabeledVehicleMode") val userLabeledVehicleMode: String?,
    @Json(name = "vehicleModePrediction") val vehicleModePrediction: String?
)
