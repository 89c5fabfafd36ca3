package com.selrator.appex.core.api.driving

/**
 * Listener implementation for the TripEvent. One of the benefits of
 * this implementation is that a client can choose which events they would like to override from
 * the supplied TripEventListener.
 *
 * @see TripEvent
 */
open class TripEventListener : TripEvent {
    /**
     * Every TripEvent callback does nothing by default, so a subclass overrides only the ones it
     * needs. An override-free listener also swallows onTripError, so errors are lost unless that
     * callback is overridden.
     */
    override fun onTripStart(tripInfo: DrivingEngineTripInfo) {}
    override fun onTripStop() {}
    override fun onTripInterrupted(tripInfo: DrivingEngineTripInfo) {}
    override fun onTripInvalid(tripInfo: DrivingEngineTripInfo) {}
    override fun onTripResumed(tripId: String) {}
    override fun onTripError(error: DrivingError) {}
    override fun onTripSaved(tripInfo: DrivingEngineTripInfo) {}
    override fun onGPSAccuracyChanged(level: Int) {}
    override fun onBrakingDetected(event: DrivingEvent) {}
    override fun onAccelerationDetected(event: DrivingEvent) {}
    override fun onSpeedingDetected(event: DrivingEvent) {}
    override fun onSpeedingStartDetected(event: DrivingEvent) {}
    override fun onSpeedingEndDetected(event: DrivingEvent) {}
    override fun onCollisionDetected(event: DrivingEvent) {}
}
