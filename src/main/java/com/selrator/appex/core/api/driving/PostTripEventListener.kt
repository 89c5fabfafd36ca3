package com.selrator.appex.core.api.driving

/**
 * Listener implementation for the PostTripEvent. One of the benefits of
 * this implementation is that a client can choose which events they would like to override from
 * the supplied PostTripEventListener.
 *
 * @see PostTripEvent
 */
abstract class PostTripEventListener : PostTripEvent {
    /**
     * The class is abstract even though neither callback needs overriding, so clients must
     * subclass it, if only with an empty object expression. Both callbacks are no-ops and discard
     * the summary they receive.
     */
    override fun onCollision(collisionSummary: CollisionSummary) {}
    override fun onTripSummary(tripSummary: TripSummary) {}
}
