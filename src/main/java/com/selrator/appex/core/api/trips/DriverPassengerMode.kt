package com.selrator.appex.core.api.trips

/**
 * Driver passenger mode of a trip: DRIVER, PASSENGER, NOT_APPLICABLE,
 * or [DriverPassengerMode.UNKNOWN] when it is not known.
 */
enum class DriverPassengerMode {
    /**
     * UNKNOWN is a separate value from NOT_APPLICABLE.
     */
    DRIVER,
    PASSENGER,
    NOT_APPLICABLE,
    UNKNOWN
}
