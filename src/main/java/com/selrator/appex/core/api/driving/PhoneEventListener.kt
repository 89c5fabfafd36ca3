package com.selrator.appex.core.api.driving

/**
 * The phone event listener block. The specialized listener that provides
 * corresponding event data to the handling processes.
 *
 * All callbacks have empty default implementations so that a client only needs to
 * override the events it is interested in.
 */
open class PhoneEventListener : PhoneEvent {
    /**
     * Each callback is an empty no-op, so a subclass overrides only the events it needs and the
     * rest are silently dropped. No event is ever forwarded or stored here.
     */
    override fun onPhoneUsageEvent(event: DrivingEvent) {}
    override fun onPhoneMovementEvent(event: DrivingEvent) {}
    override fun onOutgoingCallPlaced(event: DrivingEvent) {}
    override fun onOutgoingCallDisconnected(event: DrivingEvent) {}
    override fun onIncomingCallConnected(event: DrivingEvent) {}
    override fun onIncomingCallDisconnected(event: DrivingEvent) {}
    override fun onPhoneLockEvent(event: DrivingEvent) {}
    override fun onPhoneUnlockEvent(event: DrivingEvent) {}
}
