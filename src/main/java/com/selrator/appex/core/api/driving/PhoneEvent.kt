package com.selrator.appex.core.api.driving

/**
 * The phone event listener interface block. The specialized listener that provides
 * corresponding event data to the handling processes.
 */
interface PhoneEvent {
    /**
     * Called when a phone usage event is detected.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onPhoneUsageEvent(event: DrivingEvent)

    /**
     * Called when the phone sensor detects that a vehicle occupant is using the phone
     * based on the movement of the device.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onPhoneMovementEvent(event: DrivingEvent)

    /**
     * Called when an outgoing call is placed.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onOutgoingCallPlaced(event: DrivingEvent)

    /**
     * Called when an outgoing call is disconnected.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onOutgoingCallDisconnected(event: DrivingEvent)

    /**
     * Called when an incoming call is connected.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onIncomingCallConnected(event: DrivingEvent)

    /**
     * Called when an incoming call is disconnected.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onIncomingCallDisconnected(event: DrivingEvent)

    /**
     * Called when the phone is locked by the user.
     *
     * For this library, this refers to when the user
     * presses the lock/power button to turn the screen off, manually.
     *
     * It does not refer to the automatic timeout of the device,
     * where the screen turns off due to inactivity.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onPhoneLockEvent(event: DrivingEvent)

    /**
     * Called when the phone is unlocked by the user.
     *
     * In this case, it refers to when the user pushes the lock button,
     * manually, to turn the phone back on. This can also refer to when the phone
     * screen turns on due to either a received call or text message.
     *
     * @param event The PhoneEvent that was detected.
     */
    fun onPhoneUnlockEvent(event: DrivingEvent)
}
