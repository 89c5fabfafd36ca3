/*
 * Callbacks for trip lifecycle events: activity and trip detection start, trip detection stop, and
 * trip recording start and stop; every argument is nullable.
 */
package com.selrator.coreEngine.driving.listener

interface TripEventListener {
    fun onTripDetectionStopped(isDropSignal : Boolean?, addedToTimelineAtMs: Long?)
    fun onActivityDetectionStarted(addedToTimelineAtMs: Long?)
    fun onTripRecordingStarted(tripId: String?)
    fun onTripRecordingStopped(tripId: String?, addedToTimelineAtMs: Long?, addedToTimelineAtMs2: Long?)
    fun onTripDetectionStarted(addedToTimelineAtMs: Long?)
}
