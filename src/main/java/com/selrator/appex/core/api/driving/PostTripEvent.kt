package com.selrator.appex.core.api.driving

/**
 * Interface to listen for Post Trip events made.
 */
interface PostTripEvent {
    /**
     * This callback interface gets called a collision data has been processes and the collision
     * summary has been produced. The payload should be uploaded to the backend for further
     * process.
     *
     * @param collisionSummary CollisionSummary the payload that can be uploaded to the backends.
     */
    fun onCollision(collisionSummary: CollisionSummary)

    /**
     * This callback interface gets called a trip data has been processes and the trip summary
     * has been produced. The payload should be uploaded to the backend for further process.
     *
     * @param tripSummary TripSummary the payload that can be uploaded to the backends.
     */
    fun onTripSummary(tripSummary: TripSummary)
}
