/*
 * Carries the details of one trip: identifiers, an optional reject code and reason, start and end
 * locations and times, event counts, speeds, distance, duration, grade, and predicted versus
 * user-labeled vehicle and driver/passenger modes. Every property is read-only and set once by the
 * constructor. TripInfoRequestSummary reads totalDistance, speedingCount, both braking counts and
 * duration from a list of these objects and sums them.
 */
package com.selrator.appex.core.api.trips

import com.selrator.appex.core.api.common.Location
import com.selrator.appex.core.api.measurements.DistanceConverter
import com.selrator.appex.core.api.measurements.SpeedConverter
import com.selrator.appex.core.api.measurements.TimeConverter

/**
 * Trip information. Contains details of the trip like
 * number of braking events, speeding events, Average speed, Total distance of trip,
 * start and end locations , start and end time etc.
 */
class TripInfo(
    /**
     * ID of the generated trip.
     */
    val id: String,
    val memberDeviceId: String,
    val rejectCode: String?,
    val rejectReason: String?,
    val startLocation: Location,
    val endLocation: Location,
    val startTime: Long,
    val endTime: Long,
    val speedingCount: Int,
    val hardBrakingCount: Int,
    val extremeBrakingCount: Int,
    val averageSpeed: SpeedConverter,
    val maxSpeed: SpeedConverter,
    val totalDistance: DistanceConverter,
    /**
     * Duration of the trip.
     */
    val duration: TimeConverter,
    val grade: String?,
    /**
     * Detected transport mode for the trip.
     */
    val vehicleModePrediction: VehicleMode,
    val driverPassengerPrediction: DriverPassengerMode,
    val userLabeledDriverPassenger: DriverPassengerMode,
    val userLabeledVehicleMode: VehicleMode
) {
    /**
     * Fields are separated by tab characters rather than commas, so the output can be split on
     * '\t'. Duration is printed as seconds through toSeconds() under the label durationSeconds,
     * not as the converter itself. Start and end times appear as raw Long values, and null reject
     * fields or grade print as "null".
     */
    override fun toString(): String {
        return "{" +
                "id: $id\t" +
                "memberDeviceId: $memberDeviceId\t" +
                "rejectCode: $rejectCode\t" +
                "rejectReason: $rejectReason\t" +
                "startLocation: $startLocation\t" +
                "endLocation: $endLocation\t" +
                "startTime: $startTime\t" +
                "endTime: $endTime\t" +
                "speedingCount: $speedingCount\t" +
                "hardBrakingCount: $hardBrakingCount\t" +
                "extremeBrakingCount: $extremeBrakingCount\t" +
                "averageSpeed: $averageSpeed\t" +
                "maxSpeed: $maxSpeed\t" +
                "totalDistance: $totalDistance\t" +
                "durationSeconds: ${duration.toSeconds()}\t" +
                "grade: $grade\t" +
                "vehicleModePrediction: $vehicleModePrediction\t" +
                "driverPassengerPrediction: $driverPassengerPrediction\t" +
                "userLabeledDriverPassenger: $userLabeledDriverPassenger\t" +
                "userLabeledVehicleMode: $userLabeledVehicleMode" +
                "}"
    }
}
