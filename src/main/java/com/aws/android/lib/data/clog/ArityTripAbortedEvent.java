package com.aws.android.lib.data.clog;

/**
 * A trip was aborted.
 */
public class ArityTripAbortedEvent extends ArityBaseEvent {

    @Override
    public String getType() {
        return "arity.trip.aborted";
    }
}
