/*
 * Collects a trip id and user-labelled vehicle and driver/passenger modes through a chained
 * Builder, then checks them before creating the read-only properties object. The constructor is
 * private, so build() is the only way to get an instance. build() calls validate() and either
 * returns the object or throws ArityTripFailure with the message for the first rule broken.
 */
package com.selrator.appex.core.api.trips

class TripUpdateProperties
private constructor(
    val tripId: String,
    val userLabeledVehicleMode: VehicleMode,
    val userLabeledDriverPassenger: DriverPassengerMode = DriverPassengerMode.UNKNOWN
) {

    class Builder {
        /**
         * Stays empty until setTripId is called, and validate() treats an empty id as not set.
         */
        private var tripId: String = ""
        private var userLabeledVehicleMode: VehicleMode = VehicleMode.UNKNOWN
        private var userLabeledDriverPassengerMode: DriverPassengerMode = DriverPassengerMode.UNKNOWN
        fun setTripId(value : String) : Builder { tripId = value; return this }
        fun setUserLabeledDriverPassengerMode(value : DriverPassengerMode) : Builder { userLabeledDriverPassengerMode = value; return this }
        fun setUserLabeledVehicleMode(value : VehicleMode) : Builder { userLabeledVehicleMode = value; return this }

        /**
         * Returns an empty string when the settings are acceptable, otherwise a single message.
         * The trip id is checked first, so a missing id hides any mode problem.
         */
        private fun validate() : String {
            var errorMessage = ""

            if (tripId.isEmpty()) {
                errorMessage = "You must set the trip id before calling build()"
            } else if (userLabeledVehicleMode == VehicleMode.AUTOMOBILE) {
                // Only AUTOMOBILE requires a concrete role: UNKNOWN and NOT_APPLICABLE fail, and
                // every other value passes. Any other vehicle mode accepts every driver/passenger
                // value.
                when (userLabeledDriverPassengerMode) {
                    DriverPassengerMode.UNKNOWN -> {
                        errorMessage = "DriverPassengerMode.UNKNOWN is invalid when the userLabeledVehicleMode is VehicleMode.AUTOMOBILE.  Please set the userLabeledDriverPassengerMode to DriverPassengerMode.DRIVER or DriverPassengerMode.PASSENGER"
                    }
                    DriverPassengerMode.NOT_APPLICABLE -> {
                        errorMessage = "DriverPassengerMode.NOT_APPLICABLE is invalid when the userLabeledVehicleMode is VehicleMode.AUTOMOBILE. Please set the userLabeledDriverPassengerMode to DriverPassengerMode.DRIVER or DriverPassengerMode.PASSENGER"
                    }
                    else -> {
                    }
                }
            }

            return errorMessage
        }

        /**
         * Validate the current configuration. This function checks and see if the most basic values
         * were set to proper values.
         *
         * @return the validated trip update properties
         *
         * @throws ArityTripFailure exception thrown in case a trip ID was not specified, or the
         * driver/passenger mode is invalid for an automobile
         */
        @Throws(ArityTripFailure::class)
        fun build() : TripUpdateProperties {
            val errorMessage = validate()

            // An empty message means validation passed. Any mode that was never set keeps its
            // Builder default of UNKNOWN.
            if (errorMessage.isEmpty()) {
                return TripUpdateProperties(
                    tripId = tripId,
                    userLabeledVehicleMode = userLabeledVehicleMode,
                    userLabeledDriverPassenger = userLabeledDriverPassengerMode
                )
            }

            throw ArityTripFailure(errorMessage)
        }
    }

    override fun toString(): String {
        return "{tripId: $tripId, userLabeledVehicleMode: $userLabeledVehicleMode, userLabeledDriverPassenger: $userLabeledDriverPassenger}"
    }
}
