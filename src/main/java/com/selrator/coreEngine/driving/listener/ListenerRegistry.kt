/*
 * Contract for registering and unregistering trip event listeners, accepting null arguments.
 */
package com.selrator.coreEngine.driving.listener

interface ListenerRegistry {
    fun addListener(listener: TripEventListener?)
    fun removeListener(listener: TripEventListener?)
}
