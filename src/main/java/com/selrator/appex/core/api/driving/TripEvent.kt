package com.selrator.appex.core.api.driving

/**
 *  Interface to listen for DrivingEngine events made during the life of a Trip
 */
interface TripEvent {
    /**
     * Called when the trip has started.
     *
     * @param tripInfo information about the trip.
     */
    fun onTripStart(tripInfo: DrivingEngineTripInfo)

    /**
     * Called when the trip has stopped.
     */
    fun onTripStop()

    /**
     * Called when a trip has stopped unexpectedly and all the data is recovered upto that
     * point. User need to call resumeTrip or while a new trip started, the existing tripId can be
     * used to continue the earlier interrupted trip.
     *
     * @param tripInfo information about the trip.
     */
    fun onTripInterrupted(tripInfo: DrivingEngineTripInfo)

    /**
     * Called when trip resume is successful.
     *
     * @param tripId the ID of the trip.
     */
    fun onTripResumed(tripId: String)

    /**
     * Called when a trip is marked as invalid.
     *
     * @param tripInfo of the trip data that is invalid.
     */
    fun onTripInvalid(tripInfo: DrivingEngineTripInfo)

    /**
     * Called when an error occurs during the trip handling processes.
     *
     * @param error information about the error that occurred.
     */
    fun onTripError(error: DrivingError)

    /**
     * When a trip has been processed and results generated for a given trip,
     * this callback will notify the user of that fact, that the trip and the appropriate
     * files have been generated.
     *
     * @param tripInfo information about the saved trip.
     */
    fun onTripSaved(tripInfo: DrivingEngineTripInfo)

    /**
     * Called when a change in GPS accuracy has been detected.
     *
     * @param level the GPS accuracy level.
     */
    fun onGPSAccuracyChanged(level: Int)

    /**
     * Called when braking has been detected.
     *
     * @param event The trip data accompanying the braking event.
     */
    fun onBrakingDetected(event: DrivingEvent)

    /**
     * Called when acceleration has been detected.
     *
     * @param event The trip data accompanying the acceleration event.
     */
    fun onAccelerationDetected(event: DrivingEvent)

    /**
     * Called when speeding has been detected.
     *
     * @param event The trip data accompanying the speeding event.
     */
    fun onSpeedingDetected(event: DrivingEvent)

    /**
     * Called when speeding has started for the client.
     *
     * @param event The TripDataEvent regarding starting speeding.
     */
    fun onSpeedingStartDetected(event: DrivingEvent)

    /**
     * Called when speeding has ended for the client.
     *
     * @param event The TripDataEvent regarding ending speeding.
     */
    fun onSpeedingEndDetected(event: DrivingEvent)

    /**
     * Called when collision has been detected.
     *
     * @param event The trip data accompanying the collision event.
     */
    fun onCollisionDetected(event: DrivingEvent)
}
