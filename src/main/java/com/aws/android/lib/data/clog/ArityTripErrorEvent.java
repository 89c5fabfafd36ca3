package com.aws.android.lib.data.clog;

/**
 * The driving SDK reported an error.
 */
public class ArityTripErrorEvent extends ArityBaseEvent {

    @Override
    public String getType() {
        return "arity.trip.error";
    }
}
