package com.selrator.sdk.adapters;

import com.selrator.sdk.model.EventInfo;
import com.selrator.sdk.model.SdkError;
import com.selrator.sdk.model.TripInfo2;

/**
 * Provides a listener to deliver events from SDK
 * <p>
 * <p> Event listener needs to be set to receive the event object in real time.
 * <p> Developers need to set up each of the callback methods to receive the events
 */

public interface SdkEventListener {
    /**
     * Notify about a reset
     */
    void onReset();

    /**
     * Get the event started event details
     *
     * @param eventInfo starting event
     */
    void onEventStarted(EventInfo eventInfo);

    /**
     * Get the event updated event details
     *
     * @param eventInfo updated event
     */
    void onEventUpdated(EventInfo eventInfo);

    /**
     * Get the event confirmed event details
     *
     * @param eventInfo event info
     */
    void onEventConfirmed(EventInfo eventInfo);

    /**
     * Get the event rejected event details
     *
     * @param eventInfo rejected event
     */
    void onEventRejected(EventInfo eventInfo);

    /**
     * Get the event discarded event details
     *
     * @param eventInfo discarded event
     */
    void onEventDiscarded(EventInfo eventInfo);

    /**
     * Get the Trip ended event
     *
     * @param currentTrip trip completed event
     */
    void onTripEnded(TripInfo2 currentTrip);

    /**
     * Notify that trip saved
     *
     * @param tripInfo      completed event
     */
    void onTripSaved(TripInfo2 tripInfo, boolean tripMetricsJSON);

    /**
     * Get the SDK message
     *
     * @param message dek messages
     */
    void onMessage(String message);

    /**
     * Get the SDK error
     *
     * @param dEKError dek error
     */
    void onError(SdkError dEKError);

    /**
     * Get the Trip event
     *
     * @param eventInfo event info
     */
    void onEvent(EventInfo eventInfo);
}
