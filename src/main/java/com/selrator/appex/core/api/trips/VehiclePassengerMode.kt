/*
 * Combines a vehicle mode and a driver/passenger role into one value. Only the two automobile
 * entries set a role, and every other entry keeps the default UNKNOWN.
 */
package com.selrator.appex.core.api.trips

enum class VehiclePassengerMode private constructor(val vehicleMode: VehicleMode, val driverPassengerMode: DriverPassengerMode = DriverPassengerMode.UNKNOWN) {
    AIRPLANE(VehicleMode.AIRPLANE, ),
    AUTOMOBILE_DRIVER(VehicleMode.AUTOMOBILE, DriverPassengerMode.DRIVER),
    AUTOMOBILE_PASSENGER(VehicleMode.AUTOMOBILE, DriverPassengerMode.PASSENGER),
    BICYCLE(VehicleMode.BICYCLE, ),
    BOAT(VehicleMode.BOAT, ),
    BUS(VehicleMode.BUS, ),
    MOTORCYCLE(VehicleMode.MOTORCYCLE, ),
    TRAIN(VehicleMode.TRAIN, ),
    OTHER(VehicleMode.OTHER, ),
    UNKNOWN(VehicleMode.UNKNOWN, )
}
