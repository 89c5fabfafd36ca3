/*
 * Holds one trip's detail record as read-only constructor properties. Measured speed, distance and
 * duration are wrapped in converter types, alongside device and app metadata and both the
 * predicted and the user-labelled vehicle and driver/passenger modes.
 */
package com.selrator.appex.core.api.trips

import com.selrator.appex.core.api.driving.DrivingEngineTripInfo
import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter

/**
 * Only grade, programCode, terminationType and terminationReason may be null. Every other property
 * must be supplied at construction, and none can be reassigned afterwards.
 */
class TripIntelDetail (
    val tripId: String,
    val averageSpeed: SpeedConverter,
    val demVersion: String,
    val totalDistance: DistanceConverter,
    val durationSecs: TimeConverter,
    val endLocation: TripGeopoint,
    val endTime: Long,
    val grade: String?,
    val id: String,
    val idleTime: Int,
    val maxSpeed: SpeedConverter,
    val memberDeviceId: String,
    val mobileAppDevice: String,
    val mobileOsVersion: String,
    val mobileAppVersion: String,
    val programCode: String?,
    val startLocation: TripGeopoint,
    val startTime: Long,
    val terminationType: DrivingEngineTripInfo.TerminationRoot?,
    val terminationReason: DrivingEngineTripInfo.TerminationReason?,
    val driverPassengerPrediction: DriverPassengerMode,
    val userLabeledDriverPassenger: DriverPassengerMode,
    val userLabeledVehicleMode: VehicleMode,
    val vehicleModePrediction : VehicleMode
) {
    override fun toString(): String {
        // Builds a brace-delimited key: value dump of every property in declaration order. Nested
        // values print through their own toString, and null fields print as null.
        return "{tripId: $tripId, averageSpeed: $averageSpeed, demVersion: $demVersion, totalDistance: $totalDistance, durationSecs: $durationSecs, endLocation: $endLocation, endTime: $endTime, grade: $grade, id: $id, idleTime: $idleTime, maxSpeed: $maxSpeed, memberDeviceId: $memberDeviceId, mobileAppDevice: $mobileAppDevice, mobileOsVersion: $mobileOsVersion, mobileAppVersion: $mobileAppVersion, programCode: $programCode, startLocation: $startLocation, startTime: $startTime, terminationType: $terminationType, terminationReason: $terminationReason, driverPassengerPrediction: $driverPassengerPrediction, userLabeledDriverPassenger: $userLabeledDriverPassenger, userLabeledVehicleMode: $userLabeledVehicleMode, vehicleModePrediction: $vehicleModePrediction}"
    }

}
