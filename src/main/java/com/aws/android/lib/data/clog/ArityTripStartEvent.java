package com.aws.android.lib.data.clog;

/**
 * A trip started.
 */
public class ArityTripStartEvent extends ArityBaseEvent {

    @Override
    public String getType() {
        return "arity.trip.start";
    }
}
